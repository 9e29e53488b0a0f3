/*
 * Stand-in for the small recycler.rule.adapter library (not served by any registry), written from
 * the app's calls: a rule makes the view holders for one item class.
 */
package recycler.rule.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class Rule<T, VH extends RuleViewHolder<T>> {
    private final Class<T> itemClass;

    protected Rule(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    boolean accepts(Object item) {
        return itemClass.isInstance(item);
    }

    public abstract VH create(LayoutInflater inflater, ViewGroup parent);
}
