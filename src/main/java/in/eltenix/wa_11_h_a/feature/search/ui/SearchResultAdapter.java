/*
 * A DiffListAdapter of Wallpaper items whose rows are drawn by the rules in the given RuleSet. Its
 * fixed diff callback treats items with the same id as one item, and rebinds that item when equals
 * reports a change.
 */
package in.eltenix.wa_11_h_a.feature.search.ui;

import androidx.recyclerview.widget.DiffUtil;

import recycler.rule.adapter.RuleSet;

import in.eltenix.wa_11_h_a.base.DiffListAdapter;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;

import java.util.Objects;

public final class SearchResultAdapter extends DiffListAdapter<Wallpaper> {
  private static final DiffUtil.ItemCallback<Wallpaper> diffCallback =
      new DiffUtil.ItemCallback<Wallpaper>() {
        @Override
        public boolean areContentsTheSame(Wallpaper oldItem, Wallpaper newItem) {
          return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(Wallpaper oldItem, Wallpaper newItem) {
          // Objects.equals allows null ids, so two items that both have a null id count as the
          // same item.
          return Objects.equals(oldItem.getId(), newItem.getId());
        }
      };

  public SearchResultAdapter(RuleSet ruleSet) {
    super(ruleSet, SearchResultAdapter.diffCallback);
  }
}
