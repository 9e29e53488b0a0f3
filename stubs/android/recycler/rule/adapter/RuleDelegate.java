/*
 * Stand-in for the recycler.rule.adapter library: creates and binds an adapter's view holders
 * through its rules.
 */
package recycler.rule.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class RuleDelegate {
    private final RuleSet ruleSet;
    private final TagAdapter items;

    public RuleDelegate(RuleSet ruleSet, RecyclerView.Adapter<?> adapter, TagAdapter items) {
        this.ruleSet = ruleSet;
        this.items = items;
    }

    public int getItemViewType(int position) {
        return ruleSet.viewType(items.getItems().get(position));
    }

    public RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        return ruleSet.rule(viewType).create(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    public void bind(RecyclerView.ViewHolder holder, int position) {
        ((RuleViewHolder<Object>) holder).bind(items.getItems().get(position));
    }
}
