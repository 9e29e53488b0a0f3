/*
 * Stand-in for the saschpe customtabs helper (not served by any registry), written from the app's
 * calls: opens a page in a Custom Tab when an installed browser offers the Custom Tabs service,
 * else hands it to the fallback.
 */
package saschpe.android.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import java.util.List;

public final class CustomTabsHelper {
    private static final String EXTRA_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";

    private CustomTabsHelper() {
    }

    /** Asks the browser to keep this app's process alive while the tab is shown. */
    public static void addKeepAliveExtra(Context context, Intent intent) {
        // Names only this package; the library's extra also names its KeepAliveService class.
        intent.putExtra(EXTRA_KEEP_ALIVE, new Intent().setPackage(context.getPackageName()));
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
            CustomTabFallback fallback) {
        Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        List<ResolveInfo> providers = activity.getPackageManager().queryIntentServices(service, 0);
        if (providers.isEmpty()) {
            if (fallback != null) fallback.openUri(activity, uri);
        } else {
            // The first provider wins; the library prefers the default browser and then Chrome
            // builds.
            customTabsIntent.intent.setPackage(providers.get(0).serviceInfo.packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    public interface CustomTabFallback {
        void openUri(Context context, Uri uri);
    }
}
