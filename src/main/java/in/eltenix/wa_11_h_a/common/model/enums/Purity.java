/*
 * Purity levels NSFW, SKETCHY and SFW as bit flags keyed by ordinal, giving masks 1, 2 and 4 in
 * turn.
 */
package in.eltenix.wa_11_h_a.common.model.enums;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = false)
public enum Purity implements BitFlagged {
    NSFW, SKETCHY, SFW;

    @Override
    public long mask() {
        return BitMasks.toMask(this);
    }

    @Override
    public int index() {
        return ordinal();
    }
}
