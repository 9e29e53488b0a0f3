/*
 * Moshi adapter that reads a JSON string into a Category by matching constant names without regard
 * to case, so "anime" and "Anime" both give ANIME.
 */
package in.eltenix.wa_11_h_a.common.model.moshi;

import com.squareup.moshi.FromJson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import in.eltenix.wa_11_h_a.common.model.enums.Category;

public final class CategoryAdapter {

    public static final CategoryAdapter INSTANCE = new CategoryAdapter();

    private CategoryAdapter() {
    }

    @FromJson
    public final Category fromJson(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        for (Category c : Category.values()) {
            if (StringsKt.compareTo(c.name(), json, true) == 0) return c;
        }
        // Reached when no constant name matches, so unknown input fails instead of yielding null.
        throw new IllegalArgumentException("this enum type has no constant with the specified name");
    }
}
