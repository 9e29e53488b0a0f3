/*
 * Immutable pair of a wallpaper list and its paging metadata, the shape SearchDataJsonAdapter
 * decodes; both parts must be non-null when constructed.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;

import java.util.List;

@JsonClass(generateAdapter = true)
public final class SearchData {
    private final List<Wallpaper> data;
    private final SearchMeta meta;

    /**
     * The list is stored by reference, so later changes made through the caller's list show
     * through getData.
     */
    public SearchData(List<Wallpaper> data, SearchMeta meta) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(meta, "meta");
        this.data = data;
        this.meta = meta;
    }

    public final List<Wallpaper> getData() {
        return this.data;
    }

    public final SearchMeta getMeta() {
        return this.meta;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SearchData) {
                SearchData other = (SearchData) o;
                if (Intrinsics.areEqual(this.data, other.data) && Intrinsics.areEqual(this.meta,
                        other.meta)) return true;
            }
            return false;
        }
        return true;
    }


    /**
     * Mixes the two parts as listHash * 31 + metaHash, so objects equal under equals get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        List<Wallpaper> data = this.data;
        int hash = (data != null ? data.hashCode() : 0) * 31;
        SearchMeta meta = this.meta;
        return hash + (meta != null ? meta.hashCode() : 0);
    }


    @Override
    public String toString() {
        return "SearchData(data=" + data + ", meta=" + meta + ")";
    }
}
