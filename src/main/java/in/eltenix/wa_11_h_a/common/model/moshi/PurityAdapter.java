/*
 * Moshi adapter that reads a JSON string into a Purity by matching constant names without regard
 * to case, so "sfw" gives SFW.
 */
package in.eltenix.wa_11_h_a.common.model.moshi;

import com.squareup.moshi.FromJson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import in.eltenix.wa_11_h_a.common.model.enums.Purity;

public final class PurityAdapter {

    public static final PurityAdapter INSTANCE = new PurityAdapter();

    private PurityAdapter() {
    }

    @FromJson
    public final Purity fromJson(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        for (Purity p : Purity.values()) {
            if (StringsKt.compareTo(p.name(), json, true) == 0) return p;
        }
        // Reached when no constant name matches, so unknown input fails instead of yielding null.
        throw new IllegalArgumentException("this enum type has no constant with the specified name");
    }
}
