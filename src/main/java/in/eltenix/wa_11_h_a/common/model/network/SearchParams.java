/*
 * Holds the state of one search and turns it into the query map for the search endpoint. Sorting,
 * category and purity sets and the top range come from a SearchConfig, either at construction or
 * later through applyConfig. Query, page counter and API key are set separately. getPage hands out
 * the AtomicLong itself, so a caller can advance it in place and the next toMap call reads the new
 * value.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import in.eltenix.wa_11_h_a.common.model.enums.Category;
import in.eltenix.wa_11_h_a.common.model.enums.Purity;
import in.eltenix.wa_11_h_a.common.model.enums.Sorting;
import in.eltenix.wa_11_h_a.common.model.enums.TimeRange;
import in.eltenix.wa_11_h_a.util.EnumUtils;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.text.StringsKt;

public final class SearchParams {
    private Sorting sorting;
    private EnumSet<Category> categories;
    private EnumSet<Purity> purities;
    private TimeRange topRange;
    private String query;
    private AtomicLong page;
    private String apiKey;

    public SearchParams(Sorting sorting, EnumSet<Category> categories, EnumSet<Purity> purities,
            TimeRange topRange, String query, AtomicLong page, String apiKey) {
        this.sorting = sorting;
        this.categories = categories;
        this.purities = purities;
        this.topRange = topRange;
        this.query = query;
        this.page = page;
        this.apiKey = apiKey;
    }

    public SearchParams(SearchConfig config, String apiKey) {
        // Starts with an empty query and page 1.
        this(config.getSorting(), config.getCategories(), config.getPurities(), config.getTopRange(),
                "", new AtomicLong(1L), apiKey);
    }

    public final AtomicLong getPage() {
        return page;
    }

    public final void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    /**
     * The LinkedHashMap keeps entries in insertion order. Sorting must be non-null because its
     * code is read unconditionally. The query is put even when it is empty.
     */
    public final Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("sorting", sorting.getCode());
        // each set is sent as a binary bit mask, padded to one digit per enum constant
        map.put("categories", StringsKt.padStart(Long.toString(EnumUtils.sumEnumBits(categories), 2),
                EnumSet.allOf(Category.class).size(), '0'));
        // For example, if the purity bits summed to 1 and Purity had three constants,
        // Long.toString(1, 2) would give "1" and padding would make it "001".
        map.put("purity", StringsKt.padStart(Long.toString(EnumUtils.sumEnumBits(purities), 2),
                EnumSet.allOf(Purity.class).size(), '0'));
        map.put("q", query);
        map.put("page", page.toString());

        // topRange is read only for TOPLIST, so it may be null under other sortings.
        if (sorting == Sorting.TOPLIST) map.put("topRange", topRange.getCode());

        // A null key leaves the apikey parameter out entirely.
        if (apiKey != null) map.put("apikey", apiKey);

        return map;
    }

    /**
     * Replaces only the filter fields. Query, API key and the page counter keep their current
     * values.
     */
    public final void applyConfig(SearchConfig config) {
        sorting = config.getSorting();
        categories = config.getCategories();
        purities = config.getPurities();
        topRange = config.getTopRange();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchParams)) return false;
        SearchParams other = (SearchParams) o;
        return Objects.equals(sorting, other.sorting)
                && Objects.equals(categories, other.categories)
                && Objects.equals(purities, other.purities)
                && Objects.equals(topRange, other.topRange)
                && Objects.equals(query, other.query)
                && Objects.equals(page, other.page)
                && Objects.equals(apiKey, other.apiKey);
    }

    @Override
    public int hashCode() {
        int result = sorting != null ? sorting.hashCode() : 0;
        result = result * 31 + (categories != null ? categories.hashCode() : 0);
        result = result * 31 + (purities != null ? purities.hashCode() : 0);
        result = result * 31 + (topRange != null ? topRange.hashCode() : 0);
        result = result * 31 + (query != null ? query.hashCode() : 0);
        result = result * 31 + (page != null ? page.hashCode() : 0);
        result = result * 31 + (apiKey != null ? apiKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Param(sorting=" + sorting + ", categories=" + categories + ", purities=" + purities
                + ", topRange=" + topRange + ", query=" + query + ", page=" + page + ", apiKey=" + apiKey + ")";
    }
}
