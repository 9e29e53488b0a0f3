/*
 * Checks that the main screen's first grid page shows the test server's first-page ids, in the
 * same order.
 */
package `in`.eltenix.wa_11_h_a

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestBase() {

    @Test
    fun searchScreenShowsTheFirstPageOfTheStandIn() {
        assertEquals(expected(), shownIds(startMain()))
    }
}
