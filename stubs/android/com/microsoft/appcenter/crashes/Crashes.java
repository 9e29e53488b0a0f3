/*
 * Stand-in for App Center Crashes: crash reporting is not rebuilt here, so errors are only written
 * to the log.
 */
package com.microsoft.appcenter.crashes;

import android.util.Log;

public final class Crashes {
    private Crashes() {
    }

    /**
     * Logs even if App Center was never started, unlike the real trackError.
     */
    public static void trackError(Throwable throwable) {
        Log.w("AppCenterCrashes", "trackError", throwable);
    }
}
