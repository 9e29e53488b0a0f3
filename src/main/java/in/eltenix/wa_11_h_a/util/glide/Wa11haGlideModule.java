/*
 * Registers GlideBitmap.Transcoder when Glide starts, so any request for GlideBitmap goes through
 * a normal Bitmap decode and then gains a palette.
 */
package in.eltenix.wa_11_h_a.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module, from which Glide's processor generates GlideApp; it lets requests load a
 * bitmap together with its palette as GlideBitmap.
 */
@GlideModule
public final class Wa11haGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Only the Bitmap to GlideBitmap pair is added; every other resource type keeps Glide's
        // own transcoders.
        registry.register(Bitmap.class, GlideBitmap.class, new GlideBitmap.Transcoder());
    }
}
