package in.eltenix.wa_11_h_a.common.model.moshi;

import d.e.a.FromJson;

import h.d0.d.Intrinsics;
import h.j0.StringsKt;

import in.eltenix.wa_11_h_a.common.model.enums.Category;

public final class CategoryAdapter {

    public static final CategoryAdapter INSTANCE = new CategoryAdapter();

    private CategoryAdapter() {
    }

    /**
     * Matches constant names ignoring case, so "anime" and "ANIME" both give ANIME; any other
     * string throws.
     */
    @FromJson
    public final Category fromJson(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        for (Category c : Category.values()) {
            if (StringsKt.compareTo(c.name(), json, true) == 0) return c;
        }
        throw new IllegalArgumentException("this enum type has no constant with the specified name");
    }
}
