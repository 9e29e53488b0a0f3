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

import com.bumptech.glide.r.l.e_2;

import f.a.a.g_2;
import f.a.a.h_2;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.util.glide.GlideApp;
import in.eltenix.wa_11_h_a.util.glide.GlideBitmap;

/**
 * Builds favorite rows from thumbnail_grid_item. Every row sends its clicks to the one
 * FavoriteListener given here.
 */
public final class FavoriteAdapter2
        extends g_2<Wallpaper, FavoriteAdapter2.FavoriteViewHolder> {
    private final FavoriteListener listener;

    public FavoriteAdapter2(FavoriteListener listener) {
        super(Wallpaper.class);
        h.d0.d.g_2.c(listener, "listener");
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

    public static final class FavoriteViewHolder extends h_2<Wallpaper> {
        private final ConstraintSet constraintSet;

        private final FavoriteListener listener;

        private final View view;

        private Wallpaper wallpaper;
        /**
         * Click listeners are set once per holder, not on every bind. They read the wallpaper at
         * click time, so a reused holder reports whatever was bound last. A click before any bind
         * throws in requireWallpaper.
         */
        public FavoriteViewHolder(View view, FavoriteListener listener) {
            super(view);
            h.d0.d.g_2.c(view, "view");
            h.d0.d.g_2.c(listener, "listener");
            this.view = view;
            this.listener = listener;
            constraintSet = new ConstraintSet();
            // Tap and long press on the container go to the thumbnail callbacks. Only ibIcon
            // reaches onFavoriteClick.
            view.findViewById(ViewIds.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FavoriteAdapter2.FavoriteViewHolder.this.listener.onThumbnailClick(requireWallpaper());
                }
            });
            view.findViewById(ViewIds.container).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    return FavoriteAdapter2.FavoriteViewHolder.this.listener.onThumbnailLongClick(requireWallpaper());
                }
            });
            view.findViewById(ViewIds.ibIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FavoriteAdapter2.FavoriteViewHolder.this.listener.onFavoriteClick(requireWallpaper());
                }
            });
        }

        // The bound wallpaper; throws if nothing has been bound yet.
        private Wallpaper requireWallpaper() {
            Wallpaper bound = wallpaper;
            if (bound == null) {
                h.d0.d.g_2.l("thumbnail");
                throw null;
            }
            return bound;
        }

        @Override
        public void M(Wallpaper wallpaper) {
            h.d0.d.g_2.c(wallpaper, "wallpaper");
            View itemView = view;
            ConstraintLayout container = (ConstraintLayout) itemView.findViewById(ViewIds.container);
            Context containerContext = itemView.getContext();
            h.d0.d.g_2.b(containerContext, "context");
            container.setBackgroundColor(androidx.core.content.ContextCompat.getColor(containerContext, R.color.colorPrimaryDark));
            TextView tvResolution = (TextView)itemView.findViewById(ViewIds.tvResolution);
            Context context = itemView.getContext();
            h.d0.d.g_2.b(context, "context");
            tvResolution.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.textTranslucentDark));
            Context context2 = itemView.getContext();
            h.d0.d.g_2.b(context2, "context");
            int favoriteFullWhiteIc = R.drawable.favorite_full_white_ic;
            Resources resources = context2.getResources();
            h.d0.d.g_2.b(resources, "context.resources");

            // A missing drawable resource is treated as an error and throws.
            Drawable ibIconDrawable = ResourcesCompat.getDrawable(resources, favoriteFullWhiteIc, null);
            if (ibIconDrawable == null) {
                h.d0.d.g_2.g();
                throw null;
            }
            h.d0.d.g_2.b(ibIconDrawable, "ResourcesCompat.getDrawable(this, resId, null)!!");
            Drawable drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(ibIconDrawable);
            h.d0.d.g_2.b(drawable, "DrawableCompat.wrap(this)");
            drawable = drawable.mutate();
            h.d0.d.g_2.b(drawable, "context.resources.wrapDr\u2026e_ic)\n          .mutate()");
            // The tint goes on a new drawable made from the mutated drawable's constant state. If
            // there is no constant state, the button gets a null drawable.
            Drawable.ConstantState constantState = drawable.getConstantState();
            drawable = null;
            if (constantState != null) {
                drawable = constantState.newDrawable();
                if (drawable != null) {

                    Context context3 = itemView.getContext();
                    h.d0.d.g_2.b(context3, "context");
                    androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, androidx.core.content.ContextCompat.getColor(context3, R.color.favoriteIconTint));
                }
            }
            ((ImageButton)itemView.findViewById(ViewIds.ibIcon)).setImageDrawable(drawable);
            TextView tvResolution2 = (TextView)itemView.findViewById(ViewIds.tvResolution);
            h.d0.d.g_2.b(tvResolution2, "tvResolution");
            tvResolution2.setText(wallpaper.getResolution());
            GlideApp.with(itemView.getContext())
                    .as(GlideBitmap.class)
                    .load(wallpaper
                            .getThumbs()
                            .getThumbnailUrl())
                    .placeholder(R.drawable.loading_gray_ph)
                    .error(R.drawable.loading_failed)
                    .into(new ThumbnailTarget(itemView, (ImageView)itemView.findViewById(ViewIds.ivThumbnail)));
            // The container's current constraints are copied, only the thumbnail's dimension ratio
            // is changed, and the result is written back. This sizes the cell to the wallpaper's
            // ratio before the bitmap arrives.
            constraintSet.clone((ConstraintLayout)itemView.findViewById(ViewIds.container));
            ConstraintSet set = constraintSet;
            ImageView ivThumbnail = (ImageView)itemView.findViewById(ViewIds.ivThumbnail);
            h.d0.d.g_2.b(ivThumbnail, "ivThumbnail");
            set.setDimensionRatio(ivThumbnail.getId(), wallpaper.getRatio());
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
                extends e_2<GlideBitmap> {
            final View itemView;
            ThumbnailTarget(View itemView, ImageView imageView) {
                super(imageView);
                this.itemView = itemView;
            }

            @Override
            protected void q(GlideBitmap glideBitmap) {
                // A null result is ignored, and the placeholder and default colors stay.
                if (glideBitmap == null) {
                    return;
                }
                ((ImageView)itemView.findViewById(ViewIds.ivThumbnail)).setImageBitmap(glideBitmap.getBitmap());
                c.o.a.b.d_2 swatch = glideBitmap.getPalette().f();
                // Falls back to a second swatch when the first is missing. If both are missing,
                // the default colors set during binding remain.
                if(swatch == null) {
                    swatch = glideBitmap.getPalette().g();
                }
                if (swatch != null) {
                    ((ConstraintLayout)itemView.findViewById(ViewIds.container)).setBackgroundColor(swatch.e());
                    ((TextView)itemView.findViewById(ViewIds.tvResolution)).setTextColor(swatch.f());
                }
            }
        }
    }

    @Override
    public FavoriteViewHolder a(LayoutInflater inflater, ViewGroup parent) {
        h.d0.d.g_2.c(inflater, "inflater");
        h.d0.d.g_2.c(parent, "parent");
        // attachToRoot is false, so parent only supplies layout params and the view is not added
        // to it here.
        View view = inflater.inflate(R.layout.thumbnail_grid_item, parent, false);
        h.d0.d.g_2.b(view, "inflater.inflate(R.layou\u2026grid_item, parent, false)");
        FavoriteListener favoriteListener = this.listener;
        return new FavoriteViewHolder(view, favoriteListener);
    }
}
