/*
 * Checks plain rules with no Android involved: SearchHistory's order and capacity, how
 * adjustPurities treats an unauthorized or emptied set, and when toQuotedName adds quotes.
 */
package `in`.eltenix.wa_11_h_a

import `in`.eltenix.wa_11_h_a.common.model.entity.Tag
import `in`.eltenix.wa_11_h_a.common.model.enums.Purity
import `in`.eltenix.wa_11_h_a.data.search.model.SearchHistory
import `in`.eltenix.wa_11_h_a.util.MappingsKt
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.EnumSet

/** The rules under the search screen's jobs: history order, safe-mode purities, quoted tag names. */
class RulesTest {

    @Test
    fun historyMovesARepeatedQueryToTheFrontAndDropsTheOldestWhenFull() {
        val history = SearchHistory(3)
        listOf("a", "b", "c").forEach { history.touch(it) }
        // A repeated query moves to the front rather than appearing twice.
        history.touch("a")
        assertEquals(listOf("a", "c", "b"), history.toList())
        // At capacity 3, adding d drops b, the oldest entry.
        history.touch("d")
        assertEquals(listOf("d", "a", "c"), history.toList())
        // setAll puts the given entries in front of the kept ones, still capped at 3.
        history.setAll(listOf("x"))
        assertEquals(listOf("x", "d", "a"), history.toList())
    }

    @Test
    fun unauthorizedPuritiesLoseNsfwAndNeverEndUpEmpty() {
        fun adjusted(authorized: Boolean, vararg purities: Purity) =
            EnumSet.copyOf(purities.toList()).also { MappingsKt.adjustPurities(it, authorized) }
        // Dropping NSFW empties the set, so it falls back to SFW and SKETCHY.
        assertEquals(EnumSet.of(Purity.SFW, Purity.SKETCHY), adjusted(false, Purity.NSFW))
        assertEquals(EnumSet.of(Purity.SKETCHY), adjusted(false, Purity.NSFW, Purity.SKETCHY))
        assertEquals(EnumSet.of(Purity.NSFW), adjusted(true, Purity.NSFW))
    }

    @Test
    fun onlyTagNamesWithASpaceAreQuoted() {
        fun tag(name: String) = Tag(1, name, "", 1, "general", Purity.SFW, null)
        assertEquals("\"long hair\"", MappingsKt.toQuotedName(tag("long hair")))
        assertEquals("cat", MappingsKt.toQuotedName(tag("cat")))
    }
}
