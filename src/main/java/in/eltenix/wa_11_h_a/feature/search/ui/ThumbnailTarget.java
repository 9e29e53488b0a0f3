/*
 * A Glide target that puts a loaded bitmap into a grid item's thumbnail. When the palette carried
 * with the bitmap has a suitable swatch, it also recolours the item's background and resolution
 * text.
 */
package in.eltenix.wa_11_h_a.feature.search.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.ImageViewTarget;

import in.eltenix.wa_11_h_a.ViewIds;
import in.eltenix.wa_11_h_a.util.glide.GlideBitmap;

/** Shows a loaded thumbnail and colours its grid item from the bitmap's palette. */
public final class ThumbnailTarget extends ImageViewTarget<GlideBitmap> {
  final View rootView;

  @Override
  protected void setResource(GlideBitmap resource) {
    // Glide passes null while starting or clearing a load, so returning here keeps whatever
    // drawable Glide set, such as the placeholder.
    if (resource == null) {
      return;
    }

    ((ImageView) this.rootView.findViewById(ViewIds.ivThumbnail))
            .setImageBitmap(resource.getBitmap());
    Palette.Swatch swatch = resource.getPalette().getDarkMutedSwatch();
    // Dark muted is preferred and dark vibrant is the fallback. With neither swatch, the default
    // colours that bind set stay in place.
    if (swatch == null) {
      swatch = resource.getPalette().getDarkVibrantSwatch();
    }

    if (swatch != null) {
      ((ConstraintLayout) this.rootView.findViewById(ViewIds.container))
              .setBackgroundColor(swatch.getRgb());
      ((TextView) this.rootView.findViewById(ViewIds.tvResolution))
              .setTextColor(swatch.getBodyTextColor());
    }
  }

  ThumbnailTarget(View rootView, ImageView imageView) {
    super(imageView);
    this.rootView = rootView;
  }
}
