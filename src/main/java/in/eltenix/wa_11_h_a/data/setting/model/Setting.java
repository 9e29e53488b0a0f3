/*
 * Holds one settings entry: an id, display title and description text, and optional string
 * resource ids for both. It is an immutable value type with field-by-field equals, hashCode and
 * toString, and new variants are made with copy or copyWithDefaults, the latter filling chosen
 * fields from an existing instance.
 */
package in.eltenix.wa_11_h_a.data.setting.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Setting {

  private final int id;
  private final CharSequence title;
  private final CharSequence description;
  private final Integer titleRes;
  private final Integer descRes;

  public final int getId() {
    return this.id;
  }

  public final CharSequence getTitle() {
    return this.title;
  }

  public final CharSequence getDescription() {
    return this.description;
  }

  public final Integer getTitleRes() {
    return this.titleRes;
  }

  public final Integer getDescRes() {
    return this.descRes;
  }

  public Setting(int id, CharSequence title, CharSequence description,
      Integer titleRes, Integer descRes) {
    Intrinsics.checkParameterIsNotNull(title, "title");
    Intrinsics.checkParameterIsNotNull(description, "description");
    this.id = id;
    this.title = title;
    this.description = description;
    this.titleRes = titleRes;
    this.descRes = descRes;
  }

  // Applies the default values for the arguments flagged in mask.
  public Setting(int id, CharSequence title, CharSequence description, Integer titleRes,
      Integer descRes, int mask, DefaultConstructorMarker marker) {
    // Bit 4 turns description into an empty string, bit 8 clears titleRes and bit 16 clears
    // descRes; bits 1 and 2 change nothing, so id and title always come from the arguments.
    // Example: mask 24 gives both resource ids null.
    this(id, title, (mask & 4) != 0 ? "" : description, (mask & 8) != 0 ? null : titleRes,
        (mask & 16) != 0 ? null : descRes);
  }

  public final Setting copy(int id, CharSequence title, CharSequence description,
      Integer titleRes, Integer descRes) {
    Intrinsics.checkParameterIsNotNull(title, "title");
    Intrinsics.checkParameterIsNotNull(description, "description");
    return new Setting(id, title, description, titleRes, descRes);
  }

  /**
   * Each set bit in mask keeps the matching field of setting instead of the argument: 1 id, 2
   * title, 4 description, 8 titleRes, 16 descRes; the last parameter is not read. Example: mask 30
   * yields a copy that differs only in the new id.
   */
  public static Setting copyWithDefaults(Setting setting, int id, CharSequence title,
      CharSequence description, Integer titleRes, Integer descRes, int mask, Object unused) {
    if ((mask & 1) != 0) {
      id = setting.id;
    }

    if ((mask & 2) != 0) {
      title = setting.title;
    }

    if ((mask & 4) != 0) {
      description = setting.description;
    }

    if ((mask & 8) != 0) {
      titleRes = setting.titleRes;
    }

    if ((mask & 16) != 0) {
      descRes = setting.descRes;
    }

    return setting.copy(id, title, description, titleRes, descRes);
  }

  @Override
  public String toString() {
    return "Setting(id=" + this.id + ", title=" + this.title + ", description=" + this.description
        + ", titleRes=" + this.titleRes + ", descRes=" + this.descRes
        + ")";
  }

  @Override
  public int hashCode() {
    int idValue = this.id;
    CharSequence title = this.title;
    // Folds the fields in order with multiplier 31, counting a null field as 0, so equal instances
    // hash equally.
    int result = (idValue * 31 + (title != null ? title.hashCode() : 0)) * 31;
    CharSequence description = this.description;
    int partial = (result + (description != null ? description.hashCode() : 0)) * 31;
    Integer res = this.titleRes;
    result = (partial + (res != null ? res.hashCode() : 0)) * 31;
    res = this.descRes;
    return result + (res != null ? res.hashCode() : 0);
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof Setting) {
        Setting setting = (Setting) other;
        // Text fields are compared with equals, so the same characters in two different
        // CharSequence types may not count as equal.
        if (this.id == setting.id && Intrinsics.areEqual(this.title, setting.title) && Intrinsics
            .areEqual(this.description, setting.description) && Intrinsics
            .areEqual(this.titleRes, setting.titleRes) && Intrinsics
            .areEqual(this.descRes, setting.descRes)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }
}
