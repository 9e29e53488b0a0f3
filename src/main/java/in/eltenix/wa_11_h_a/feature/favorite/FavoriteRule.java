/*
 * Supplies the recycler rows for favourite wallpapers. create inflates a cell and wraps it in a
 * ThumbnailHolder, bind fills it from one Wallpaper, and ThumbnailTarget finishes it once the
 * thumbnail bitmap loads. bind first resets the background, the text colour and the icon, then
 * starts the image load and sizes the cell from the wallpaper's ratio. When the bitmap and its
 * palette arrive, the target recolours the same views, and clicks carry the last bound wallpaper
 * to the shared listener.
 */
package in.eltenix.wa_11_h_a.feature.favorite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.ImageViewTarget;

import recycler.rule.adapter.Rule;
import recycler.rule.adapter.RuleViewHolder;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.util.glide.GlideApp;
import in.eltenix.wa_11_h_a.util.glide.GlideBitmap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds favorite rows from thumbnail_grid_item. Every row sends its clicks to the one
 * FavoriteListener given here.
 */
public final class FavoriteRule
        extends Rule<Wallpaper, FavoriteRule.ThumbnailHolder> {
    private final FavoriteListener listener;

    public FavoriteRule(FavoriteListener listener) {
        super(Wallpaper.class);
        // A null listener fails here with an exception, before any holder can be given it.
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }
    /**
     * Each callback gets the wallpaper bound to the row that was touched. The return value of
     * onThumbnailLongClick becomes the long-click result, so returning true consumes the event.
     */
    public interface FavoriteListener {
        void onFavoriteClick(Wallpaper wallpaper);

        boolean onThumbnailLongClick(Wallpaper wallpaper);

        void onThumbnailClick(Wallpaper wallpaper);
    }

    public static final class ThumbnailHolder extends RuleViewHolder<Wallpaper> {
        /**
         * One ConstraintSet per holder, reused by every bind to copy and rewrite the container's
         * constraints.
         */
        private final ConstraintSet constraintSet;

        private final FavoriteListener listener;

        private final View view;

        /**
         * Null until the first bind and replaced on each later bind. The click listeners read it
         * only through requireWallpaper.
         */
        private Wallpaper wallpaper;
        /**
         * Click listeners are set once per holder, not on every bind. They read the wallpaper at
         * click time, so a reused holder reports whatever was bound last. A click before any bind
         * throws in requireWallpaper.
         */
        public ThumbnailHolder(View view, FavoriteListener listener) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            this.view = view;
            this.listener = listener;
            constraintSet = new ConstraintSet();
            // Tap and long press on the container go to the thumbnail callbacks. Only ibIcon
            // reaches onFavoriteClick.
            view.findViewById(ViewIds.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ThumbnailHolder.this.listener.onThumbnailClick(requireWallpaper());
                }
            });
            view.findViewById(ViewIds.container).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    return ThumbnailHolder.this.listener.onThumbnailLongClick(requireWallpaper());
                }
            });
            view.findViewById(ViewIds.ibIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ThumbnailHolder.this.listener.onFavoriteClick(requireWallpaper());
                }
            });
        }

        // The bound wallpaper; throws if nothing has been bound yet.
        private Wallpaper requireWallpaper() {
            Wallpaper bound = wallpaper;
            if (bound == null) {
                // The exception's message names "thumbnail" rather than wallpaper, so that is the
                // name a crash from an early click will show.
                Intrinsics.throwUninitializedPropertyAccessException("thumbnail");
                throw null;
            }
            return bound;
        }

        @Override
        public void bind(Wallpaper wallpaper) {
            Intrinsics.checkParameterIsNotNull(wallpaper, "wallpaper");
            View itemView = view;
            ConstraintLayout container = (ConstraintLayout) itemView.findViewById(ViewIds.container);
            Context context = itemView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // Holders are reused, so the default background and text colour are set on every bind.
            // Otherwise the palette colours of the previously shown bitmap would stay until the
            // new one loads, and stay for good if it never does.
            container.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark));
            TextView tvResolution = (TextView)itemView.findViewById(ViewIds.tvResolution);
            tvResolution.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.textTranslucentDark));
            int favoriteFullWhiteIc = R.drawable.favorite_full_white_ic;
            Resources resources = context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");

            // A missing drawable resource is treated as an error and throws.
            Drawable ibIconDrawable = ResourcesCompat.getDrawable(resources, favoriteFullWhiteIc, null);
            if (ibIconDrawable == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(ibIconDrawable, "ResourcesCompat.getDrawable(this, resId, null)!!");
            // wrap and then mutate give this drawable its own state, so later changes to it do not
            // reach other drawables loaded from the same resource.
            Drawable drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(ibIconDrawable);
            Intrinsics.checkExpressionValueIsNotNull(drawable, "DrawableCompat.wrap(this)");
            drawable = drawable.mutate();
            Intrinsics.checkExpressionValueIsNotNull(drawable, "context.resources.wrapDr\u2026e_ic)\n          .mutate()");
            // The tint goes on a new drawable made from the mutated drawable's constant state. If
            // there is no constant state, the button gets a null drawable.
            Drawable.ConstantState constantState = drawable.getConstantState();
            drawable = null;
            if (constantState != null) {
                drawable = constantState.newDrawable();
                if (drawable != null) {
                    // The copy is tinted with favoriteIconTint. If newDrawable returned null, the
                    // button is likewise left with no drawable.
                    androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, androidx.core.content.ContextCompat.getColor(context, R.color.favoriteIconTint));
                }
            }
            ((ImageButton)itemView.findViewById(ViewIds.ibIcon)).setImageDrawable(drawable);
            tvResolution.setText(wallpaper.getResolution());
            // A new target over the same ImageView makes Glide replace whatever request it still
            // holds on that view, so a recycled cell does not receive the previous wallpaper's
            // bitmap. A wallpaper with no thumb throws here, and clicks then keep reporting the
            // earlier wallpaper.
            GlideApp.with(itemView.getContext())
                    .as(GlideBitmap.class)
                    .load(wallpaper
                            .getThumb()
                            .getOriginal())
                    .placeholder(R.drawable.loading_gray_ph)
                    .error(R.drawable.loading_failed)
                    .into(new ThumbnailTarget(itemView, (ImageView)itemView.findViewById(ViewIds.ivThumbnail)));
            // The container's current constraints are copied, only the thumbnail's dimension ratio
            // is changed, and the result is written back. This sizes the cell to the wallpaper's
            // ratio before the bitmap arrives.
            constraintSet.clone((ConstraintLayout)itemView.findViewById(ViewIds.container));
            // The ratio string goes straight to ConstraintLayout, which accepts a number or a W:H
            // form. For example, if the thumbnail's height is left to follow its width, a ratio of
            // "1.78" in a cell 356 px wide gives a height of 200 px.
            constraintSet.setDimensionRatio(ViewIds.ivThumbnail, wallpaper.getRatio());
            constraintSet.applyTo((ConstraintLayout)itemView.findViewById(ViewIds.container));
            // The wallpaper is stored last, so if any step above throws, clicks still report the
            // previously bound wallpaper.
            this.wallpaper = wallpaper;
        }
        /**
         * Shows the loaded bitmap and recolors the row's container and resolution text from the
         * bitmap's palette.
         */
        public static final class ThumbnailTarget
                extends ImageViewTarget<GlideBitmap> {
            /**
             * The row's root view. The target keeps it so it can reach the container and the
             * resolution text as well as the image view it loads into.
             */
            final View itemView;
            ThumbnailTarget(View itemView, ImageView imageView) {
                super(imageView);
                this.itemView = itemView;
            }

            /**
             * Receives the loaded bitmap together with the palette computed for it. It looks the
             * thumbnail view up again through itemView instead of using the target's own view
             * field.
             */
            @Override
            protected void setResource(GlideBitmap glideBitmap) {
                // A null result is ignored, and the placeholder and default colors stay.
                if (glideBitmap == null) {
                    return;
                }
                ((ImageView)itemView.findViewById(ViewIds.ivThumbnail)).setImageBitmap(glideBitmap.getBitmap());
                // The palette comes with the loaded bitmap. A swatch's body text colour is one the
                // palette picks to be readable on that swatch's colour.
                Palette.Swatch swatch = glideBitmap.getPalette().getDarkMutedSwatch();
                // Falls back to a second swatch when the first is missing. If both are missing,
                // the default colors set during binding remain.
                if(swatch == null) {
                    swatch = glideBitmap.getPalette().getDarkVibrantSwatch();
                }
                if (swatch != null) {
                    ((ConstraintLayout)itemView.findViewById(ViewIds.container)).setBackgroundColor(swatch.getRgb());
                    ((TextView)itemView.findViewById(ViewIds.tvResolution)).setTextColor(swatch.getBodyTextColor());
                }
            }
        }
    }

    /**
     * Called for each new holder the list needs. Every holder gets the same listener, and its
     * click wiring is set up once in the holder's constructor.
     */
    @Override
    public ThumbnailHolder create(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false, so parent only supplies layout params and the view is not added
        // to it here.
        View view = inflater.inflate(R.layout.thumbnail_grid_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou\u2026grid_item, parent, false)");
        return new ThumbnailHolder(view, listener);
    }
}
