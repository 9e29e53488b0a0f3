package in.eltenix.wa_11_h_a.feature.search.ui;

import in.eltenix.wa_11_h_a.common.model.enums.Sorting;

/** Maps {@link Sorting} constants to the case numbers of a switch over them. */
public final class ThumbnailSwitchMap {
  /**
   * Sized to the number of Sorting constants. Every constant but TOPLIST keeps the default 0, which
   * matches no case.
   */
  public static final int[] sortingCases =
      new int[Sorting.values().length];

  static {
    sortingCases[Sorting.TOPLIST.ordinal()] = 1;
  }
}
