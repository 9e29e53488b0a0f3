/*
 * Stand-in for the recycler.rule.adapter library: the view holder a Rule creates.
 */
package recycler.rule.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RuleViewHolder<T> extends RecyclerView.ViewHolder {
    public RuleViewHolder(View view) {
        super(view);
    }

    public abstract void bind(T item);
}
