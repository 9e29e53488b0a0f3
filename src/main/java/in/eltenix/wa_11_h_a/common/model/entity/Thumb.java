/*
 * Value holder for a wallpaper's thumbnail URLs, filled by Moshi and compared by value over all
 * three strings.
 */
package in.eltenix.wa_11_h_a.common.model.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * The three thumbnail URLs of a wallpaper, embedded in its row.
 */
public final class Thumb implements Serializable {
    /**
     * Because Wallpaper embeds this class, these fields become the columns small, original and
     * large of the wallpaper table rather than a table of their own.
     */
    private final String small;
    private final String original;
    private final String large;

    public Thumb(String small, String original, String large) {
        this.small = small;
        this.original = original;
        this.large = large;
    }

    public String getSmall() {
        return small;
    }

    public String getOriginal() {
        return original;
    }

    public String getLarge() {
        return large;
    }

    /**
     * Wallpaper.equals compares its thumb through this method, so two wallpapers with the same
     * three URLs match on that field even when the Thumb objects are different.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Thumb)) return false;
        Thumb other = (Thumb) o;
        return Objects.equals(small, other.small) && Objects.equals(original, other.original)
                && Objects.equals(large, other.large);
    }

    @Override
    public int hashCode() {
        return Objects.hash(small, original, large);
    }
}
