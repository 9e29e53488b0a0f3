/*
 * Stand-in for the recycler.rule.adapter library: a RuleAdapter over a list set from outside.
 */
package recycler.rule.adapter;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends RuleAdapter {
    private List<?> items = new ArrayList<>();

    public ListAdapter(RuleSet ruleSet) {
        super(ruleSet);
    }

    public void setItems(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public List<?> getItems() {
        return items;
    }
}
