/*
 * A mutable search filter with value equality: two configs are equal when their sorting, time
 * range and both sets hold the same values. Each construction with defaults makes new sets.
 */
package `in`.eltenix.wa_11_h_a.common.model.network

import `in`.eltenix.wa_11_h_a.common.model.enums.Category
import `in`.eltenix.wa_11_h_a.common.model.enums.Purity
import `in`.eltenix.wa_11_h_a.common.model.enums.Sorting
import `in`.eltenix.wa_11_h_a.common.model.enums.TimeRange
import java.util.EnumSet
import java.util.Objects

/**
 * The search filter. copy() gives the copy its own sets, so edits to one never show in the other.
 */
class SearchConfig(
    var sorting: Sorting = Sorting.DATE_ADDED,
    var categories: EnumSet<Category> = EnumSet.allOf(Category::class.java),
    var purities: EnumSet<Purity> = EnumSet.of(Purity.SFW),
    var topRange: TimeRange = TimeRange.LAST_MONTH
) {
    /**
     * Default arguments are evaluated at each call, so copy() makes fresh EnumSets, and copyOf
     * works on an empty EnumSet too. By contrast, copy(categories = s) shares s with the caller.
     */
    fun copy(
        sorting: Sorting = this.sorting,
        categories: EnumSet<Category> = EnumSet.copyOf(this.categories),
        purities: EnumSet<Purity> = EnumSet.copyOf(this.purities),
        topRange: TimeRange = this.topRange
    ) = SearchConfig(sorting, categories, purities, topRange)

    override fun equals(other: Any?) = other is SearchConfig && sorting == other.sorting &&
            categories == other.categories && purities == other.purities && topRange == other.topRange

    override fun hashCode() = Objects.hash(sorting, categories, purities, topRange)
}
