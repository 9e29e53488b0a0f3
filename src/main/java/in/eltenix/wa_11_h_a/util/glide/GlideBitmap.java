/*
 * Pairs a decoded Bitmap with a Palette computed from it, so callers receive colours and image in
 * one result. Transcoder turns Glide's Bitmap resource into this pair and wraps it in a Resource
 * that reports the bitmap's size and recycles the bitmap resource it came from. Glide therefore
 * caches and frees the pair exactly as it would the plain bitmap.
 */
package in.eltenix.wa_11_h_a.util.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * A decoded bitmap with the palette generated from it on Glide's decode thread.
 */
public final class GlideBitmap {
    private final Bitmap bitmap;
    private final Palette palette;

    /**
     * Package-private, so code outside this package cannot build one and has to obtain it through
     * a Glide request.
     */
    GlideBitmap(Bitmap bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Palette getPalette() {
        return palette;
    }

    static final class Transcoder implements ResourceTranscoder<Bitmap, GlideBitmap> {
        @Override
        public Resource<GlideBitmap> transcode(@NonNull final Resource<Bitmap> toTranscode, @NonNull Options options) {
            Bitmap bitmap = toTranscode.get();
            // generate computes the palette synchronously, once per transcode, on the thread that
            // calls transcode.
            final GlideBitmap result = new GlideBitmap(bitmap, Palette.from(bitmap).generate());
            return new Resource<GlideBitmap>() {
                @NonNull
                @Override
                public Class<GlideBitmap> getResourceClass() {
                    return GlideBitmap.class;
                }

                @NonNull
                @Override
                public GlideBitmap get() {
                    return result;
                }

                // Size and recycling delegate to the source resource, so the memory cache counts
                // the pair at the bitmap's size alone and releasing it releases that bitmap.
                @Override
                public int getSize() {
                    return toTranscode.getSize();
                }

                @Override
                public void recycle() {
                    toTranscode.recycle();
                }
            };
        }
    }
}
