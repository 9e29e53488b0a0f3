/*
 * Backs a RuleAdapter with an AsyncListDiffer. Submitted lists go to the differ, which works out
 * what changed and notifies this adapter, and getItems returns whichever list the differ currently
 * holds.
 */
package in.eltenix.wa_11_h_a.base;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import recycler.rule.adapter.RuleAdapter;
import recycler.rule.adapter.RuleSet;

import java.util.List;

public class DiffListAdapter<T> extends RuleAdapter {
    private AsyncListDiffer<T> differ;

    public DiffListAdapter(RuleSet ruleSet, DiffUtil.ItemCallback<T> diffCallback) {
        super(ruleSet);
        differ = new AsyncListDiffer<>(this, diffCallback);
    }

    @SuppressWarnings("unchecked")
    public final void submitList(List<? extends T> list) {
        // The cast is needed because a List of a subtype is not a List of T.
        differ.submitList((List<T>) list);
    }

    @Override
    public List<?> getItems() {
        return differ.getCurrentList();
    }
}
