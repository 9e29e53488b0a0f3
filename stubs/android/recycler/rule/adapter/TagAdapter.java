/*
 * Stand-in for the recycler.rule.adapter library: an adapter that hands its items to a
 * RuleDelegate.
 */
package recycler.rule.adapter;

import java.util.List;

public interface TagAdapter {
    List<?> getItems();
}
