/*
 * Holds nine immutable values, three strings and six lists of strings or enum constants, which
 * Moshi maps to snake_case JSON keys through the @Json names on the constructor. Every instance is
 * built by the nine-argument constructor, either directly, through copy, or through the masked
 * constructor that blanks chosen strings. copyWithDefaults mixes a caller's values with an
 * existing instance's, and SettingsJsonAdapter uses it to fill in absent keys. Equality, hashing
 * and the text form all cover the same nine fields in the same order.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.common.model.enums.Category;
import in.eltenix.wa_11_h_a.common.model.enums.Purity;

import java.util.List;

/**
 * With generateAdapter set, Moshi looks up the class named SettingsJsonAdapter in this package to
 * read and write this type.
 */
@JsonClass(generateAdapter = true)
public final class Settings {

    /**
     * Stores each argument as given, with no null or content checks; nulls in JSON input are
     * rejected earlier, by the adapter.
     */
    public Settings(@Json(name = "thumb_size") String thumbSize,
                    @Json(name = "per_page") String perPage,
                    List<? extends Purity> purity, List<? extends Category> categories,
                    List<String> resolutions, @Json(name = "aspect_ratios") List<String> aspectRatios,
                    @Json(name = "toplist_range") String toplistRange,
                    @Json(name = "tag_blacklist") List<String> tagBlacklist,
                    @Json(name = "user_blacklist") List<String> userBlacklist) {
        this.thumbSize = thumbSize;
        this.perPage = perPage;
        // The casts change only the static element type from a wildcard to Purity and Category; no
        // copy is made, so the stored lists are the caller's own objects.
        this.purity = (List<Purity>) purity;
        this.categories = (List<Category>) categories;
        this.resolutions = resolutions;
        this.aspectRatios = aspectRatios;
        this.toplistRange = toplistRange;
        this.tagBlacklist = tagBlacklist;
        this.userBlacklist = userBlacklist;
    }

    // Parameters whose bit is set in mask are replaced by an empty string
    public Settings(String thumbSize, String perPage, List purity, List categories, List resolutions,
                    List aspectRatios, String toplistRange, List tagBlacklist, List userBlacklist, int mask,
                    DefaultConstructorMarker marker) {
        // Bits 1, 2 and 0x40 select thumbSize, perPage and toplistRange; the list arguments pass
        // through whatever the mask. With mask 67 (0x43), all three strings become "", which is
        // what SettingsJsonAdapter relies on for absent keys. The marker is not read.
        this((mask & 1) != 0 ? "" : thumbSize, (mask & 2) != 0 ? "" : perPage, purity, categories,
                resolutions, aspectRatios, (mask & 0x40) != 0 ? "" : toplistRange, tagBlacklist, userBlacklist);
    }

    /**
     * All nine are final and set only in the nine-argument constructor, and the getters return
     * them without copying, so the lists stay shared with whoever built the instance.
     */
    private final String thumbSize;
    private final String perPage;
    private final List<Purity> purity;
    private final List<Category> categories;
    private final List<String> resolutions;
    private final List<String> aspectRatios;
    private final String toplistRange;
    private final List<String> tagBlacklist;
    private final List<String> userBlacklist;

    public final List<String> getAspectRatios() {
        return aspectRatios;
    }

    public final List<Category> getCategories() {
        return categories;
    }

    public final String getPerPage() {
        return perPage;
    }

    public final List<Purity> getPurity() {
        return purity;
    }

    public final List<String> getResolutions() {
        return resolutions;
    }

    public final List<String> getTagBlacklist() {
        return tagBlacklist;
    }

    public final String getThumbSize() {
        return thumbSize;
    }

    public final String getToplistRange() {
        return toplistRange;
    }

    public final List<String> getUserBlacklist() {
        return userBlacklist;
    }

    // Parameters whose bit is set in mask are taken from the given settings
    public static Settings copyWithDefaults(Settings settings, String thumbSize, String perPage, List purity,
                                            List categories, List resolutions, List aspectRatios,
                                            String toplistRange, List tagBlacklist, List userBlacklist, int mask,
                                            Object marker) {
        // Each bit chooses between an argument and the matching field of settings: 1, 2, 4, 8,
        // 0x10, 0x20, 0x40, 0x80 and 0x100 follow the parameter order from thumbSize to
        // userBlacklist. Example: mask 444 is 0x100+0x80+0x20+0x10+8+4, so all six lists come from
        // settings and only thumbSize, perPage and toplistRange come from the arguments. The raw
        // List parameters are passed on unchecked, and marker is not read.
        return settings.copy((mask & 1) != 0 ? settings.thumbSize : thumbSize,
                (mask & 2) != 0 ? settings.perPage : perPage,
                (mask & 4) != 0 ? settings.purity : purity,
                (mask & 8) != 0 ? settings.categories : categories,
                (mask & 0x10) != 0 ? settings.resolutions : resolutions,
                (mask & 0x20) != 0 ? settings.aspectRatios : aspectRatios,
                (mask & 0x40) != 0 ? settings.toplistRange : toplistRange,
                (mask & 0x80) != 0 ? settings.tagBlacklist : tagBlacklist,
                (mask & 0x100) != 0 ? settings.userBlacklist : userBlacklist);
    }

    /**
     * Builds a new instance purely from the nine arguments without reading this instance's fields;
     * copyWithDefaults is the path that keeps selected existing values.
     */
    public final Settings copy(@Json(name = "thumb_size") String thumbSize,
                               @Json(name = "per_page") String perPage,
                               List<? extends Purity> purity, List<? extends Category> categories,
                               List<String> resolutions, @Json(name = "aspect_ratios") List<String> aspectRatios,
                               @Json(name = "toplist_range") String toplistRange,
                               @Json(name = "tag_blacklist") List<String> tagBlacklist,
                               @Json(name = "user_blacklist") List<String> userBlacklist) {
        return new Settings(thumbSize, perPage, purity, categories, resolutions, aspectRatios, toplistRange,
                tagBlacklist, userBlacklist);
    }

    @Override
    public boolean equals(Object o) {
        // Identity gives true at once; otherwise o must be a Settings whose every field matches
        // under Intrinsics.areEqual, which treats two nulls as equal and otherwise calls equals,
        // so lists compare element by element in order.
        if (this != o) {
            if (o instanceof Settings) {
                Settings settings = (Settings) o;
                if (Intrinsics.areEqual(thumbSize, settings.thumbSize)
                        && Intrinsics.areEqual(perPage, settings.perPage)
                        && Intrinsics.areEqual(purity, settings.purity)
                        && Intrinsics.areEqual(categories, settings.categories)
                        && Intrinsics.areEqual(resolutions, settings.resolutions)
                        && Intrinsics.areEqual(aspectRatios, settings.aspectRatios)
                        && Intrinsics.areEqual(toplistRange, settings.toplistRange)
                        && Intrinsics.areEqual(tagBlacklist, settings.tagBlacklist)
                        && Intrinsics.areEqual(userBlacklist, settings.userBlacklist)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the nine field hashes left to right as result * 31 + h, with 0 for a null field
        // and int overflow wrapping, so instances equal under equals hash alike. Example: an
        // instance with all fields null hashes to 0.
        int result = thumbSize != null ? thumbSize.hashCode() : 0;
        result = result * 31 + (perPage != null ? perPage.hashCode() : 0);
        result = result * 31 + (purity != null ? purity.hashCode() : 0);
        result = result * 31 + (categories != null ? categories.hashCode() : 0);
        result = result * 31 + (resolutions != null ? resolutions.hashCode() : 0);
        result = result * 31 + (aspectRatios != null ? aspectRatios.hashCode() : 0);
        result = result * 31 + (toplistRange != null ? toplistRange.hashCode() : 0);
        result = result * 31 + (tagBlacklist != null ? tagBlacklist.hashCode() : 0);
        result = result * 31 + (userBlacklist != null ? userBlacklist.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, and null fields print as "null".
        return "Settings(thumbSize=" + thumbSize + ", perPage=" + perPage + ", purity=" + purity
                + ", categories=" + categories + ", resolutions=" + resolutions + ", aspectRatios=" + aspectRatios
                + ", toplistRange=" + toplistRange + ", tagBlacklist=" + tagBlacklist
                + ", userBlacklist=" + userBlacklist + ")";
    }
}
