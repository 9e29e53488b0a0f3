/*
 * Turns Tag items into list rows: the rule is tied to Tag.class, create inflates a saved-tag row
 * and wraps it in a TagViewHolder, and the one TagCallback given to the constructor travels into
 * every holder. TagCallback declares the two events a tag row can raise, a click and a close.
 */
package in.eltenix.wa_11_h_a.feature.main.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import recycler.rule.adapter.Rule;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.common.model.entity.Tag;

public final class TagRule extends Rule<Tag, TagViewHolder> {

    private final TagCallback callback;

    public TagRule(final TagCallback callback) {
        super(Tag.class);
        this.callback = callback;
    }

    @Override
    public TagViewHolder create(final LayoutInflater inflater,
                           final ViewGroup parent) {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view to it.
        final View view = inflater.inflate(R.layout.saved_tag_item, parent, false);
        // Every holder gets the same callback, so one handler receives events for all tags.
        return new TagViewHolder(view, callback);
    }

    /**
     * Both methods receive the Tag concerned, so a single implementation can tell the rows apart
     * without holding any row state itself.
     */
    public interface TagCallback {

        void onTagClose(final Tag tag);

        void onTagClick(final Tag tag);
    }
}
