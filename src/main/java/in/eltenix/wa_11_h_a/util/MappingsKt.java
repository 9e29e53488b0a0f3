/*
 * Maps the app's filter enums (Category, Purity, Sorting) to Android menu and toggle ids, colors,
 * icons and strings, and maps the ids back to enums. The id mappings come in matching pairs, so
 * each id returned for a constant must be one that the matching fromId method accepts. Adding an
 * enum constant therefore means updating both directions, or the switch default throws. The class
 * also builds wallpaper crop and share intents, and turns wallpapers, tags and search history into
 * join rows, saved tags and search suggestions.
 */
package in.eltenix.wa_11_h_a.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ShareCompat;

import com.savvyapps.togglebuttonlayout.ToggleButtonLayout;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.common.model.entity.SavedTag;
import in.eltenix.wa_11_h_a.common.model.entity.Tag;
import in.eltenix.wa_11_h_a.common.model.entity.TagJoin;
import in.eltenix.wa_11_h_a.common.model.entity.Uploader;
import in.eltenix.wa_11_h_a.common.model.entity.UploaderJoin;
import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;
import in.eltenix.wa_11_h_a.common.model.enums.Category;
import in.eltenix.wa_11_h_a.common.model.enums.Purity;
import in.eltenix.wa_11_h_a.common.model.enums.Sorting;
import in.eltenix.wa_11_h_a.data.search.model.SearchHistory;
import in.eltenix.wa_11_h_a.data.search.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class MappingsKt {

    // Without NSFW access, NSFW is dropped and SFW plus sketchy are used when nothing else is left.
    public static final void adjustPurities(EnumSet<Purity> enumSet, boolean nsfwEnabled) {
        // Changes the set in place and only when NSFW is disabled. For example, {NSFW} becomes {}
        // and then {SFW, SKETCHY}, and {SKETCHY, NSFW} becomes {SKETCHY}.
        if (!nsfwEnabled) {
            if (enumSet.contains(Purity.NSFW)) {
                enumSet.remove(Purity.NSFW);
            }
            // This keeps at least one purity in the set after NSFW is removed, so the filter is
            // never empty.
            if (!enumSet.contains(Purity.SFW) && !enumSet.contains(Purity.SKETCHY)) {
                enumSet.addAll(CollectionsKt.listOf(Purity.SFW, Purity.SKETCHY));
            }
        }
    }

    /**
     * Returns a crop-and-set wallpaper intent when the platform can build one, and otherwise falls
     * back to the attach-data intent.
     */
    public static final Intent createCropIntent(Context context, Uri uri) {
        AttachDataIntent attachDataIntent = AttachDataIntent.INSTANCE;
        Intent intent;
        // getCropAndSetWallpaperIntent exists only from API 19, so older devices go straight to
        // the fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return attachDataIntent.invoke(uri);
        }
        try {
            intent = WallpaperManager.getInstance(context).getCropAndSetWallpaperIntent(uri);
        } catch (IllegalArgumentException e) {
            intent = attachDataIntent.invoke(uri);
        }
        return intent;
    }

    /**
     * Wraps the URL as plain text in a system chooser rather than a direct send intent.
     */
    public static final Intent createShareIntent(Activity activity, String url) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.setText(url);
        builder.setType("text/plain");
        return builder.createChooserIntent();
    }

    /**
     * Only switches buttons on. Buttons for categories missing from the set keep whatever state
     * they already had.
     */
    public static final void applyCategories(EnumSet<Category> enumSet, ToggleButtonLayout toggleButtonLayout) {
        Iterator<Category> it = enumSet.iterator();
        while (it.hasNext()) {
            Category category = it.next();
            toggleButtonLayout.setToggled(MappingsKt.getCategoryId(category), true);
        }
    }

    /**
     * The default branch cannot be reached with the current constants and throws only if a new
     * Purity value is added without a case here.
     */
    public static final int getColorRes(Purity purity) {
        switch (purity) {
            case SFW:
                return R.color.sfwChip;
            case SKETCHY:
                return R.color.sketchyChip;
            case NSFW:
                return R.color.nsfwChip;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final int getSortIconRes(Sorting sorting) {
        switch (sorting) {
            case DATE_ADDED:
                return R.drawable.latest_white_ic;
            case RELEVANCE:
                return R.drawable.relevance_white_ic;
            case RANDOM:
                return R.drawable.random_white_ic;
            case VIEWS:
                return R.drawable.view_white_ic;
            case FAVORITES:
                return R.drawable.favorite_full_white_ic;
            case TOPLIST:
                return R.drawable.toplist_white_ic;
            case MY_FAVS:
                return R.drawable.star_white_ic;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * These ids must be the ones categoryFromId checks, or a toggled button will not map back to
     * its category.
     */
    public static final int getCategoryId(Category category) {
        switch (category) {
            case PEOPLE:
                return R.id.menu_category_people;
            case ANIME:
                return R.id.menu_category_anime;
            case GENERAL:
                return R.id.menu_category_general;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final int getPurityId(Purity purity) {
        switch (purity) {
            case SFW:
                return R.id.menu_purity_sfw;
            case SKETCHY:
                return R.id.menu_purity_sketchy;
            case NSFW:
                return R.id.menu_purity_nsfw;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The ids here and those tested in sortFromId must stay in step, seven constants each.
     */
    public static final int getSortId(Sorting sorting) {
        switch (sorting) {
            case DATE_ADDED:
                return R.id.menu_sorting_latest;
            case RANDOM:
                return R.id.menu_sorting_random;
            case TOPLIST:
                return R.id.menu_sorting_toplist;
            case FAVORITES:
                return R.id.menu_sorting_favorites;
            case RELEVANCE:
                return R.id.menu_sorting_relevance;
            case VIEWS:
                return R.id.menu_sorting_views;
            case MY_FAVS:
                return R.id.menu_sorting_my_favs;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final int getCategoryStringRes(Category category) {
        switch (category) {
            case PEOPLE:
                return R.string.text_category_people;
            case ANIME:
                return R.string.text_category_anime;
            case GENERAL:
                return R.string.text_category_general;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final int getSortStringRes(Sorting sorting) {
        switch (sorting) {
            case DATE_ADDED:
                return R.string.sorting_latest;
            case RELEVANCE:
                return R.string.sorting_relevance;
            case RANDOM:
                return R.string.sorting_random;
            case FAVORITES:
                return R.string.sorting_favorite;
            case VIEWS:
                return R.string.sorting_views;
            case TOPLIST:
                return R.string.sorting_toplist;
            case MY_FAVS:
                return R.string.my_favs;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Names containing a space are wrapped in double quotes.
    public static final String toQuotedName(Tag tag) {
        // Only the space character triggers quoting, so "blue sky" becomes "\"blue sky\"" while
        // "anime" is returned unchanged.
        if (!StringsKt.contains(tag.getName(), ' ', false)) {
            return tag.getName();
        }
        return "\"" + tag.getName() + "\"";
    }

    public static final void applyPurities(EnumSet<Purity> enumSet, ToggleButtonLayout toggleButtonLayout) {
        Iterator<Purity> it = enumSet.iterator();
        while (it.hasNext()) {
            Purity purity = it.next();
            toggleButtonLayout.setToggled(MappingsKt.getPurityId(purity), true);
        }
    }

    /**
     * The reverse of getCategoryId. Any id that is not one of the three category menu ids throws
     * IllegalArgumentException.
     */
    public static final Category categoryFromId(int id) {
        if (id == R.id.menu_category_anime) {
            return Category.ANIME;
        }
        if (id == R.id.menu_category_general) {
            return Category.GENERAL;
        }
        if (id == R.id.menu_category_people) {
            return Category.PEOPLE;
        }
        throw new IllegalArgumentException("wrong category id");
    }

    /**
     * The reverse of getPurityId, and an unknown id throws.
     */
    public static final Purity purityFromId(int id) {
        if (id == R.id.menu_purity_nsfw) {
            return Purity.NSFW;
        }
        if (id == R.id.menu_purity_sfw) {
            return Purity.SFW;
        }
        if (id == R.id.menu_purity_sketchy) {
            return Purity.SKETCHY;
        }
        throw new IllegalArgumentException("wrong purity id");
    }

    public static final SavedTag toSavedTag(Tag tag) {
        // Stamps the current wall-clock time in milliseconds, so each call on the same tag gives a
        // new timestamp.
        return new SavedTag(tag.getId(), System.currentTimeMillis());
    }

    /**
     * The reverse of getSortId, checked id by id, and an id outside the seven sorting menu ids
     * throws IllegalArgumentException.
     */
    public static final Sorting sortFromId(int id) {
        if (id == R.id.menu_sorting_favorites) {
            return Sorting.FAVORITES;
        }
        if (id == R.id.menu_sorting_latest) {
            return Sorting.DATE_ADDED;
        }
        if (id == R.id.menu_sorting_my_favs) {
            return Sorting.MY_FAVS;
        }
        if (id == R.id.menu_sorting_random) {
            return Sorting.RANDOM;
        }
        if (id == R.id.menu_sorting_relevance) {
            return Sorting.RELEVANCE;
        }
        if (id == R.id.menu_sorting_toplist) {
            return Sorting.TOPLIST;
        }
        if (id == R.id.menu_sorting_views) {
            return Sorting.VIEWS;
        }
        throw new IllegalArgumentException("wrong category id");
    }

    // Empty entries are skipped.
    public static final List<SearchSuggestion> toSuggestions(SearchHistory history) {
        // The capacity is sized from the full history before filtering, so it may exceed the final
        // count.
        ArrayList<SearchSuggestion> suggestions = new ArrayList<>(history.size());
        ArrayList<String> nonEmpty = new ArrayList<>();
        // Filtering and mapping are separate passes that keep history order. For example, ["cats",
        // "", "dogs"] gives two suggestions, cats then dogs.
        for (String next : history) {
            if (next.length() > 0) {
                nonEmpty.add(next);
            }
        }
        for (String query : nonEmpty) {
            suggestions.add(new SearchSuggestion(query));
        }
        return suggestions;
    }

    /**
     * Builds one TagJoin per tag, each linking the wallpaper id to that tag's id. An empty tag
     * list gives an empty result.
     */
    public static final List<TagJoin> toTagJoins(Wallpaper wallpaper) {
        Iterable<Tag> tags = wallpaper.getTags();
        if (tags != null) {
            // Uses the real size when tags is a Collection, and otherwise starts with a capacity
            // of 10.
            ArrayList<TagJoin> joins = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tags, 10));
            for (Tag tag : tags) {
                joins.add(new TagJoin(wallpaper.getId(), tag.getId()));
            }
            return joins;
        }
        // Tags must be loaded before calling this method, because a null tag list throws
        // NullPointerException.
        throw new NullPointerException();
    }

    /**
     * The join row pairs the wallpaper id with the uploader's username, not a numeric id.
     */
    public static final UploaderJoin toUploaderJoin(Wallpaper wallpaper) {
        String id = wallpaper.getId();
        Uploader uploader = wallpaper.getUploader();
        if (uploader != null) {
            return new UploaderJoin(id, uploader.getUsername());
        }
        // A wallpaper without an uploader throws NullPointerException, so callers must ensure the
        // uploader is set.
        throw new NullPointerException();
    }
}
