/*
 * Holds an uploader's four avatar image URLs. Moshi fills it from JSON, and it is serialized along
 * with the Uploader that contains it.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * The uploader's avatar in four sizes, embedded in the uploader's row.
 */
public final class Avatar implements Serializable {
    @Json(name = "20px") private final String px20;
    @Json(name = "32px") private final String px32;
    @Json(name = "128px") private final String px128;
    @Json(name = "200px") private final String px200;

    public Avatar(String px20, String px32, String px128, String px200) {
        this.px20 = px20;
        this.px32 = px32;
        this.px128 = px128;
        this.px200 = px200;
    }

    public String getPx20() {
        return px20;
    }

    public String getPx32() {
        return px32;
    }

    public String getPx128() {
        return px128;
    }

    public String getPx200() {
        return px200;
    }
}
