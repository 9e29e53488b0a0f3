/*
 * Stand-in for the recycler.rule.adapter library: a RecyclerView adapter whose rows come from a
 * RuleSet.
 */
package recycler.rule.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TagAdapter {
    private final RuleDelegate delegate;

    public RuleAdapter(RuleSet ruleSet) {
        delegate = new RuleDelegate(ruleSet, this, this);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        delegate.bind(holder, position);
    }
}
