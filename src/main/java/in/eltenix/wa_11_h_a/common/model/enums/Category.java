/*
 * Categories PEOPLE, ANIME and GENERAL as bit flags keyed by ordinal, so their masks are 1, 2 and
 * 4.
 */
package in.eltenix.wa_11_h_a.common.model.enums;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = false)
public enum Category implements BitFlagged {
    PEOPLE, ANIME, GENERAL;

    @Override
    public long mask() {
        return BitMasks.toMask(this);
    }

    @Override
    public int index() {
        return ordinal();
    }
}
