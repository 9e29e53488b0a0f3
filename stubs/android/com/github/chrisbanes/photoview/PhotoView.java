/*
 * Stand-in for PhotoView (served only from JitPack, which is not reachable here): the app only
 * shows an image in it and listens for taps, so it is a plain image view without pinch zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Only this two-argument constructor exists; PhotoView also has one taking a Context alone and one
 * taking a style.
 */
public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
