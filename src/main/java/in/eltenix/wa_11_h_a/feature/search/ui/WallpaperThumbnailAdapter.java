/*
 * Renders Wallpaper items as thumbnail grid cells for a rule-based recycler adapter and forwards
 * taps to a ThumbnailListener. create inflates a cell and builds a ThumbnailViewHolder. The
 * holder's constructor wires the click, long-click and set-wallpaper button once. bind then fills
 * the cell for each item and records that item as the holder's current wallpaper. The listeners
 * read that field when they fire, so each event reports the wallpaper bound last. The image loads
 * through Glide into a ThumbnailTarget, which may recolour the cell from the bitmap's palette.
 */
package in.eltenix.wa_11_h_a.feature.search.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import recycler.rule.adapter.Rule;
import recycler.rule.adapter.RuleViewHolder;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.util.glide.GlideApp;
import in.eltenix.wa_11_h_a.util.glide.GlideBitmap;

public final class WallpaperThumbnailAdapter extends Rule<Wallpaper,
        WallpaperThumbnailAdapter.ThumbnailViewHolder> {
  private final WallpaperThumbnailAdapter.ThumbnailListener listener;

  public static final class ThumbnailViewHolder extends RuleViewHolder<Wallpaper> {
    private Wallpaper thumbnail;
    /**
     * Each holder has one ConstraintSet, reused on every bind to change only the thumbnail's
     * ratio.
     */
    private final ConstraintSet constraintSet;
    private final View view;
    private final WallpaperThumbnailAdapter.ThumbnailListener listener;

    @Override
    public void bind(Wallpaper wallpaper) {
      final View itemView = this.view;


      // The background and text colour are reset to their defaults here because ThumbnailTarget
      // may have replaced them with palette colours for an earlier item shown in this recycled
      // cell.
      ConstraintLayout container = (ConstraintLayout) itemView.findViewById(ViewIds.container);
      Context context = itemView.getContext();
      container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
      TextView tvResolution = (TextView) itemView.findViewById(ViewIds.tvResolution);
      tvResolution.setTextColor(ContextCompat.getColor(context, R.color.textTranslucentDark));
      Drawable setWallpaperIcon;


      setWallpaperIcon = ResourcesCompat.getDrawable(itemView.getContext().getResources(), R.drawable.wallpaper_white_ic, null);
      // If the icon resource is missing, binding stops with a NullPointerException.
      if (setWallpaperIcon == null) {
        throw new NullPointerException();
      }

      setWallpaperIcon = DrawableCompat.wrap(setWallpaperIcon);
      setWallpaperIcon = setWallpaperIcon.mutate();
      // Tint a new copy of the icon rather than the shared resource.
      Drawable.ConstantState constantState = setWallpaperIcon.getConstantState();
      if (constantState != null) {
        setWallpaperIcon = constantState.newDrawable();
      } else {
        // Without a constant state no copy can be made, so the button is left without an image.
        setWallpaperIcon = null;
      }

      if (setWallpaperIcon != null) {
        DrawableCompat.setTint(setWallpaperIcon, ContextCompat.getColor(context, R.color.setWallpaperIconTint));
      }

      ((ImageButton) itemView.findViewById(ViewIds.ibIcon)).setImageDrawable(setWallpaperIcon);
      tvResolution.setText(wallpaper.getResolution());
      // The placeholder shows while the image loads and the error drawable shows on failure.
      // Because the target wraps ivThumbnail, Glide clears any earlier request on that view when
      // the cell is rebound.
      GlideApp.with(itemView.getContext()).as(GlideBitmap.class).load(wallpaper.getThumb().getOriginal()).placeholder(R.drawable.loading_gray_ph).error(R.drawable.loading_failed).into(new ThumbnailTarget(itemView, (ImageView) itemView.findViewById(ViewIds.ivThumbnail)));
      // clone copies the container's current constraints, so applyTo changes only the thumbnail's
      // ratio. ConstraintSet takes getRatio as a ratio string such as "16:9".
      constraintSet.clone((ConstraintLayout) itemView.findViewById(ViewIds.container));
      constraintSet.setDimensionRatio(ViewIds.ivThumbnail, wallpaper.getRatio());
      this.constraintSet.applyTo((ConstraintLayout) itemView.findViewById(ViewIds.container));
      this.thumbnail = wallpaper;
    }


    public ThumbnailViewHolder(View view, WallpaperThumbnailAdapter.ThumbnailListener listener) {
      super(view);
      this.view = view;
      this.listener = listener;
      this.constraintSet = new ConstraintSet();

      final View itemView = this.view;
      ((ConstraintLayout) itemView.findViewById(ViewIds.container)).setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          listener.onItemClick(thumbnail);
        }
      });
      ((ConstraintLayout) itemView.findViewById(ViewIds.container)).setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View it) {
          return listener.onItemLongClick(thumbnail);
        }
      });

      ((ImageButton) itemView.findViewById(ViewIds.ibIcon))
              .setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                  listener.onSetWallpaperClick(thumbnail);
                }
              });
    }

  }


  @Override
  public ThumbnailViewHolder create(LayoutInflater inflater,
                               ViewGroup parent) {
    // attachToRoot is false because the RecyclerView attaches the cell itself; parent is still
    // passed so the layout params come from it.
    return new ThumbnailViewHolder(inflater.inflate(R.layout.thumbnail_grid_item, parent, false),
        this.listener);
  }

  public WallpaperThumbnailAdapter(WallpaperThumbnailAdapter.ThumbnailListener listener) {
    super(Wallpaper.class);
    this.listener = listener;
  }

  public interface ThumbnailListener {
    boolean onItemLongClick(Wallpaper wallpaper);

    void onItemClick(Wallpaper wallpaper);

    void onSetWallpaperClick(Wallpaper wallpaper);
  }
}
