/*
 * Shows a Tag as a Material chip with a leading '#' and its name, coloured by the tag's purity.
 * Taps on the chip and on its close icon go to the TagRule.TagCallback given at construction.
 */
package in.eltenix.wa_11_h_a.feature.main.ui;

import android.annotation.SuppressLint;
import android.view.View;

import com.google.android.material.chip.Chip;

import recycler.rule.adapter.RuleViewHolder;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.common.model.entity.Tag;
import in.eltenix.wa_11_h_a.util.MappingsKt;

final public class TagViewHolder extends RuleViewHolder<Tag> {

    private final Chip chip;

    private final TagRule.TagCallback clickListener;

    public TagViewHolder(final View view,
                         final TagRule.TagCallback onClickListener) {
        super(view);
        clickListener = onClickListener;
        chip = view.findViewById(R.id.chip);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(final Tag tag) {
        chip.setText("#" + tag.getName());
        chip.setTextAppearanceResource(R.style.TextAppearance_Wa11ha_Chip);
        // The colour is looked up again on every bind, so a recycled chip never keeps the previous
        // tag's colour.
        chip.setChipBackgroundColorResource(MappingsKt.getColorRes(tag.getPurity()));
        chip.setCloseIconTintResource(R.color.textPrimaryOnDark);
        // Both listeners are replaced on each bind, so a recycled holder reports the tag it now
        // shows, not an earlier one.
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickListener.onTagClose(tag);
            }
        });
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                clickListener.onTagClick(tag);
            }
        });
    }


}
