/*
 * Immutable paging summary for a search result: current and last page numbers, page size, total
 * count and an optional query string. Page numbers and total are longs while page size is an int.
 * Only query may be null, since neither the constructor nor the adapter that builds it checks it.
 * equals and hashCode cover all five fields.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class SearchMeta {
    private final long currentPage;
    private final long lastPage;
    private final int perPage;
    private final long total;
    private final String query;

    /**
     * The three page fields map to snake_case JSON keys; total and query keep their own names.
     */
    public SearchMeta(@Json(name = "current_page") long currentPage,
                      @Json(name = "last_page") long lastPage,
                      @Json(name = "per_page") int perPage,
                      long total,
                      String query) {
        this.currentPage = currentPage;
        this.lastPage = lastPage;
        this.perPage = perPage;
        this.total = total;
        this.query = query;
    }

    public final long getCurrentPage() {
        return this.currentPage;
    }

    public final long getLastPage() {
        return this.lastPage;
    }

    public final int getPerPage() {
        return this.perPage;
    }

    public final String getQuery() {
        return this.query;
    }

    public final long getTotal() {
        return this.total;
    }

    public final SearchMeta copy(@Json(name = "current_page") long currentPage,
                                 @Json(name = "last_page") long lastPage,
                                 @Json(name = "per_page") int perPage,
                                 long total,
                                 String query) {
        return new SearchMeta(currentPage, lastPage, perPage, total, query);
    }


    @Override
    public String toString() {
        return "SearchMeta(currentPage=" + currentPage + ", lastPage=" + lastPage + ", perPage=" + perPage + ", total=" + total + ", query=" + query + ")";
    }


    @Override
    public int hashCode() {
        // A 31-multiplier chain over the fields in declaration order, with a null query adding
        // zero; for example currentPage 1, lastPage 2, perPage 3, total 4 and a null query give
        // (((1*31+2)*31+3)*31+4)*31 = 986110.
        int hash = (((Long.hashCode(this.currentPage) * 31 + Long.hashCode(this.lastPage)) * 31 + this.perPage) * 31 + Long.hashCode(this.total)) * 31;
        String query = this.query;
        return hash + (query != null ? query.hashCode() : 0);
    }


    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SearchMeta) {
                SearchMeta other = (SearchMeta) o;
                if (this.currentPage == other.currentPage && this.lastPage == other.lastPage && this.perPage == other.perPage && this.total == other.total && Intrinsics.areEqual(this.query, other.query)) return true;
            }
            return false;
        }
        return true;
    }
}
