/*
 * Turns Setting items into rows: create inflates a row and attaches the one click listener, and
 * bind writes the setting's id onto the row, fills the title and shows or hides the description.
 * The listener is fixed at create time while the id changes on every bind, so a click reports the
 * id of whatever setting was bound to that row last. The Intrinsics calls repeat Kotlin's null
 * checks and throw at once, naming the parameter or view, when a required value is null.
 */
package in.eltenix.wa_11_h_a.feature.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.rule.adapter.Rule;
import recycler.rule.adapter.RuleViewHolder;

import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.data.setting.model.Setting;

/**
 * Binds Setting items to rows. Every row shares the single click listener passed in, and that
 * listener tells rows apart by view id.
 */
public final class SettingRule extends Rule<Setting, SettingRule.SettingViewHolder> {

    /**
     * The listener is stored once and never replaced, so every row this rule creates reports to
     * the same object.
     */
    public SettingRule(View.OnClickListener listener) {
        super(Setting.class);
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public SettingViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Both checks run before inflating, so a null argument fails here with its name rather
        // than deeper inside inflate.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false: the parent is used only for layout params and the row is not
        // added to it here.
        View view = inflater.inflate(R.layout.setting_item, parent, false);
        // Set once per inflated row, not on each bind, so a recycled row keeps the same listener.
        view.setOnClickListener(clickListener);
        // Runs before the holder is built, so a null view would fail here instead of inside the
        // holder constructor.
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new SettingViewHolder(view);
    }

    /**
     * Final and shared: each create call hands out this same instance.
     */
    private final View.OnClickListener clickListener;

    /**
     * Keeps its own reference to the row so bind can look up the title and description views by
     * ViewIds.
     */
    public static final class SettingViewHolder extends RuleViewHolder<Setting> {

        @Override
        public void bind(Setting item) {
            // The message names the parameter data, not the Java name item, so an error text
            // points at the Kotlin name.
            Intrinsics.checkParameterIsNotNull(item, "data");
            // The row's view id becomes the setting id, so the shared listener can find the tapped
            // setting through getId on the clicked view.
            itemView.setId(item.getId());
            // A title resource takes precedence over the plain title text.
            if (item.getTitleRes() != null) {
                ((TextView) itemView.findViewById(ViewIds.tvTitle))
                        .setText(item.getTitleRes());
            } else {
                // Reached only when titleRes is null, so getTitle alone supplies the text.
                TextView titleView = (TextView) itemView.findViewById(ViewIds.tvTitle);
                Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitle");
                titleView.setText(item.getTitle());
            }

            // The description is hidden only when there is neither a resource nor text
            boolean hideDesc;
            // The labelled block lets one early break set hideDesc to true while every other path
            // falls through to false. Examples: descRes null and description "" gives true;
            // descRes null and "abc" gives false; any non-null descRes gives false without ever
            // reading the description.
            checkDesc:
            {
                if (item.getDescRes() == null) {
                    // Read only when descRes is null. In that case getDescription must not return
                    // null, or length() throws.
                    int descLength = item.getDescription().length();
                    if (descLength == 0) {
                        hideDesc = true;
                        break checkDesc;
                    }
                }

                hideDesc = false;
            }

            if (!hideDesc) {
                TextView descView = (TextView) itemView.findViewById(ViewIds.tvDesc);
                Intrinsics.checkExpressionValueIsNotNull(descView, "tvDesc");
                // Visibility is set on both paths because a recycled row may still be GONE from an
                // earlier item.
                descView.setVisibility(View.VISIBLE);
                // As with the title, a description resource wins over the plain text when both are
                // present.
                if (item.getDescRes() != null) {
                    ((TextView) itemView.findViewById(ViewIds.tvDesc))
                            .setText(item.getDescRes());
                } else {
                    TextView descTextView = (TextView) itemView.findViewById(ViewIds.tvDesc);
                    Intrinsics.checkExpressionValueIsNotNull(descTextView, "tvDesc");
                    descTextView.setText(item.getDescription());
                }
            } else {
                // GONE rather than INVISIBLE, so a row without a description takes no space for
                // it.
                TextView hiddenDescView = (TextView) itemView.findViewById(ViewIds.tvDesc);
                Intrinsics.checkExpressionValueIsNotNull(hiddenDescView, "tvDesc");
                hiddenDescView.setVisibility(View.GONE);
            }

        }

        /**
         * Java runs super first, so a null view reaches the base constructor before
         * checkParameterIsNotNull can throw.
         */
        public SettingViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.itemView = view;
        }

        private final View itemView;
    }
}
