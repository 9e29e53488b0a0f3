/*
 * Stand-in for the recycler.rule.adapter library: the rules of an adapter; an item's view type is
 * the index of the first rule that accepts it.
 */
package recycler.rule.adapter;

import java.util.ArrayList;
import java.util.List;

public final class RuleSet {
    private final List<Rule<?, ?>> rules;

    private RuleSet(List<Rule<?, ?>> rules) {
        this.rules = rules;
    }

    int viewType(Object item) {
        for (int i = 0; i < rules.size(); i++) {
            if (rules.get(i).accepts(item)) return i;
        }
        throw new IllegalArgumentException("no rule for " + item);
    }

    Rule<?, ?> rule(int viewType) {
        return rules.get(viewType);
    }

    public static final class Builder {
        private final List<Rule<?, ?>> rules = new ArrayList<>();

        public Builder add(Rule<?, ?> rule) {
            rules.add(rule);
            return this;
        }

        public RuleSet build() {
            return new RuleSet(new ArrayList<>(rules));
        }
    }
}
