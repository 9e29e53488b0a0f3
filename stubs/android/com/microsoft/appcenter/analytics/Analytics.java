/*
 * Stand-in for App Center Analytics: an analytics service is not rebuilt here, so events are only
 * written to the log.
 */
package com.microsoft.appcenter.analytics;

import android.util.Log;

import java.util.Map;

public final class Analytics {
    private Analytics() {
    }

    /**
     * Logs whether or not App Center was started, while the real trackEvent sends nothing until it
     * is.
     */
    public static void trackEvent(String name, Map<String, String> properties) {
        Log.i("AppCenterAnalytics", name + " " + properties);
    }
}
