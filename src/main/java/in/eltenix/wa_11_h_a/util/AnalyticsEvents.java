/*
 * Sends named analytics events to two backends at once. Each log helper builds string key/value
 * pairs and passes them to logEvent. logEvent gives Firebase Analytics a copy as a Bundle and App
 * Center Analytics a copy as a Map. Most helpers attach a single item_id or search_term. The
 * filter helpers serialize enum sets with EnumSet.toString. logException skips this path and
 * records the throwable with Crashlytics and App Center Crashes.
 */
package in.eltenix.wa_11_h_a.util;

import androidx.core.os.BundleKt;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.ThisApp;
import in.eltenix.wa_11_h_a.common.model.enums.Category;
import in.eltenix.wa_11_h_a.common.model.enums.Purity;
import in.eltenix.wa_11_h_a.common.model.enums.Sorting;

import java.util.Arrays;
import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsEvents {

    public static final void logDownload(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        logEvent("download_wallpaper_id", TuplesKt.to("item_id", id));
    }

    public static final void logFavorite(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        logEvent("favorite_wallpaper_id", TuplesKt.to("item_id", id));
    }

    public static final void logUnfavorite(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        logEvent("unfavorite_wallpaper_id", TuplesKt.to("item_id", id));
    }

    public static final void logSearch(@NotNull String query) {
        Intrinsics.checkParameterIsNotNull(query, "query");
        logEvent("search", TuplesKt.to("search_term", query));
    }

    public static final void logSetWallpaper(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        logEvent("set_wallpaper_id", TuplesKt.to("item_id", id));
    }

    public static final void logShare(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        logEvent("share", TuplesKt.to("item_id", id));
    }

    public static final void logViewDetail(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        logEvent("view_wallpaper_detail", TuplesKt.to("item_id", id));
    }

    /**
     * No intrinsic check runs on these sets, so a null set throws NullPointerException from
     * toString. The values read like "[X, Y]", with constants in declaration order, as EnumSet
     * iterates.
     */
    public static final void logMuzeiConfigChange(
            EnumSet<Category> categories,
            EnumSet<Purity> purities
    ) {
        logEvent(
                "muzei_config_change",
                TuplesKt.to("filter_category", categories.toString()),
                TuplesKt.to("filter_purity", purities.toString())
        );
    }

    public static final void logFilterChange(
            @NotNull EnumSet<Category> categories,
            @NotNull EnumSet<Purity> purities
    ) {
        Intrinsics.checkParameterIsNotNull(categories, "categories");
        Intrinsics.checkParameterIsNotNull(purities, "purities");
        logEvent(
                "filter_config_change",
                TuplesKt.to("filter_category", categories.toString()),
                TuplesKt.to("filter_purity", purities.toString())
        );
    }

    public static final void logKeywords(@NotNull String keywords) {
        Intrinsics.checkParameterIsNotNull(keywords, "keywords");
        logEvent("muzei_keywords", TuplesKt.to("keywords", keywords));
    }

    /**
     * Logs the value from getCode, not the enum constant name.
     */
    public static final void logSorting(@NotNull Sorting sorting) {
        Intrinsics.checkParameterIsNotNull(sorting, "sorting");
        logEvent("muzei_sorting", TuplesKt.to("sorting", sorting.getCode()));
    }

    /**
     * Records the throwable in both crash backends but sends no analytics event.
     */
    public static final void logException(@NotNull Throwable exception) {
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        FirebaseCrashlytics.getInstance().recordException(exception);
        Crashes.trackError(exception);
    }


    private static final void logFirebase(
            String event,
            Pair<String, String>... params
    ) {
        // The analytics instance is fetched for the application instance on every call, not cached
        // here.
        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ThisApp.Companion.getInstance());
        Intrinsics.checkExpressionValueIsNotNull(analytics,
                "FirebaseAnalytics.getInstance(ThisApp.instance)");

        // bundleOf stores each pair's second value as a String under its first; if a key repeats,
        // the later pair overwrites the earlier one.
        analytics.logEvent(
                event,
                BundleKt.bundleOf(params)
        );
    }

    private static final void logAppCenter(
            String event,
            Pair<String, String>... params
    ) {
        // mapOf also keeps the last value for a repeated key, so both backends receive the same
        // property set.
        Analytics.trackEvent(
                event,
                MapsKt.mapOf(params)
        );
    }

    public static final void logEvent(
            @NotNull String event,
            Pair<String, String>... params
    ) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Only the varargs array itself is null-checked; the pairs inside it are not.
        Intrinsics.checkParameterIsNotNull(params, "param");
        // Each backend gets its own Arrays.copyOf of the array, so changes one call makes to the
        // array are not seen by the other.
        logFirebase(event, Arrays.copyOf(params, params.length));
        logAppCenter(event, Arrays.copyOf(params, params.length));
    }

}
