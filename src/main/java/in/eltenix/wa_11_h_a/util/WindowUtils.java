/*
 * Two window adjustments, each guarded by an API level. One hides the status and navigation bars
 * in sticky immersive mode. The other lets the window lay out into display cutouts on the short
 * edges. Below its required level, each method does nothing.
 */
package in.eltenix.wa_11_h_a.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public final class WindowUtils {

    public static final void setImmersiveMode(Window window) {
        Intrinsics.checkParameterIsNotNull(window, "window");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = window.getDecorView();
            Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
            // IMMERSIVE_STICKY shows the bars only briefly after a swipe and then hides them
            // again, without clearing these flags.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static final void setShortEdgesCutoutMode(Window window) {
        Intrinsics.checkParameterIsNotNull(window, "window");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets content extend into cutouts on the short edges in both portrait and
            // landscape.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
