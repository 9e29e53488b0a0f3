/*
 * Runs the search screen end to end: search and its history, the filter drawer, the sorting popup
 * with its toplist range, paging and refresh, offline failure, the empty state, saved tags and
 * back handling. Each test starts MainActivity and acts on real views. Results arrive
 * asynchronously, so each test waits with waitUntil until shownIds(main) equals expected(...)
 * built from the query parameters the screen should send. A test therefore passes only if the
 * chosen filters actually reach the request.
 */
package `in`.eltenix.wa_11_h_a

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arlib.floatingsearchview.FloatingSearchView
import com.google.android.material.chip.Chip
import com.jeremyliao.liveeventbus.LiveEventBus
import com.savvyapps.togglebuttonlayout.ToggleButtonLayout
import `in`.eltenix.wa_11_h_a.feature.main.ui.SortingAdapter
import `in`.eltenix.wa_11_h_a.util.MappingsKt
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTestBase() {

    @Test
    fun queryIsSearchedSavedAndOfferedAgain() {
        val main = startMain()
        search(main, "cat")
        waitUntil("results for cat") { shownIds(main) == expected("q" to "cat") }
        search(main, "mountains")
        waitUntil("results for mountains") { shownIds(main) == expected("q" to "mountains") }
        // Each search goes to the front of the history, so the later query, mountains, comes
        // first.
        assertEquals(listOf("mountains", "cat"), app.preferences.searchHistory.toList())

        val searchView = main.findViewById<FloatingSearchView>(R.id.searchView)
        searchView.setSearchFocused(true)
        // Of the two saved queries, only cat matches the typed "ca", leaving one suggestion.
        searchView.findViewById<TextView>(com.arlib.floatingsearchview.R.id.search_bar_text).text = "ca"
        val suggestions = searchView.findViewById<RecyclerView>(com.arlib.floatingsearchview.R.id.suggestions_list)
        waitUntil("the filtered history") { suggestions.childCount == 1 }
        val suggestion = suggestions.getChildAt(0)
        assertEquals("cat", suggestion.findViewById<TextView>(com.arlib.floatingsearchview.R.id.body).text.toString())
        // Picking a suggestion runs that query again.
        suggestion.performClick()
        waitUntil("results for the picked query") { shownIds(main) == expected("q" to "cat") }
    }

    /**
     * Clicks the first toggle whose text equals title; first() throws if no toggle has that text.
     */
    private fun toggle(layout: ToggleButtonLayout, title: String) {
        (0 until layout.childCount).map { layout.getChildAt(it) as ToggleButton }.first { it.text == title }.performClick()
    }

    /**
     * Each toggle as its label paired with its checked state, in layout order.
     */
    private fun toggles(layout: ToggleButtonLayout) =
        (0 until layout.childCount).map { layout.getChildAt(it) as ToggleButton }.map { it.text.toString() to it.isChecked }

    /** The list of the sorting popup that is showing. */
    private fun sortingList() = shadowOf(app).latestPopupWindow.contentView as ListView

    @Test
    fun closingTheFilterDrawerReloadsWithTheNewFilter() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        val category = main.findViewById<ToggleButtonLayout>(R.id.tblCategory)
        val purity = main.findViewById<ToggleButtonLayout>(R.id.tblPurity)
        assertEquals(listOf("General" to true, "Anime" to true, "People" to true), toggles(category))
        // unauthorized: the two-option menu in safe mode
        assertEquals(listOf("SFW" to true, "Sketchy" to false), toggles(purity))

        // Passing false skips the animation, so the drawer opens and closes at once.
        drawer.openDrawer(Gravity.END, false)
        toggle(category, "General")
        toggle(category, "People")
        toggle(purity, "Sketchy")
        // Closing the drawer is what sends the new filter; toggling while it is open does not
        // reload.
        drawer.closeDrawer(Gravity.END, false)
        // The flags go one character per toggle, in the order toggles() lists them. General off,
        // Anime on, People off gives 010; SFW and Sketchy both on give 110.
        waitUntil("anime, sfw and sketchy") { shownIds(main) == expected("categories" to "010", "purity" to "110") }

        // The saved account plus the key_authorize event make the screen rebuild the purity
        // toggles with a third one, NSFW.
        app.saveAccount(true, "key-alice-1234")
        LiveEventBus.get<Any>("key_authorize").post("key_authorize")
        waitUntil("the authorized purity menu") { purity.childCount == 3 }
        drawer.openDrawer(Gravity.END, false)
        toggle(purity, "NSFW")
        drawer.closeDrawer(Gravity.END, false)
        waitUntil("nsfw too") { shownIds(main) == expected("categories" to "010", "purity" to "111", authorized = true) }
    }

    @Test
    fun sortingPopupChangesTheOrderAndToplistSendsItsRange() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(Gravity.END, false)
        // btnSorting opens a popup whose list is backed by SortingAdapter.
        main.findViewById<View>(R.id.btnSorting).performClick()
        val list = sortingList()
        val adapter = list.adapter as SortingAdapter
        assertEquals(listOf("Latest", "Relevance", "Random", "Views", "Favorites", "Toplist"),
            (0 until adapter.count).map { adapter.getItem(it).title.toString() })
        (0 until adapter.count).forEach { assertNotNull(adapter.getItem(it).icon) }
        // Position 3 is Views, the fourth title.
        list.performItemClick(null, 3, adapter.getItemId(3))
        drawer.closeDrawer(Gravity.END, false)
        waitUntil("most viewed first") { shownIds(main) == expected("sorting" to "views") }

        drawer.openDrawer(Gravity.END, false)
        val range = main.findViewById<Spinner>(R.id.spTopRange)
        // The range spinner stays hidden until Toplist is picked.
        assertEquals(View.GONE, range.visibility)
        main.findViewById<View>(R.id.btnSorting).performClick()
        // Position 5 is Toplist, which reveals the range spinner.
        sortingList().performItemClick(null, 5, adapter.getItemId(5))
        assertEquals(View.VISIBLE, range.visibility)
        // Range item 2 is sent as topRange 1w.
        range.setSelection(2)
        drawer.closeDrawer(Gravity.END, false)
        waitUntil("the toplist of the last week") {
            shownIds(main) == expected("sorting" to "toplist", "topRange" to "1w")
        }
    }

    @Test
    fun scrollingAppendsPagesUntilNoMoreAndPullingRefreshesPageOne() {
        val main = startMain()
        // A 5000 px scroll reaches the end and loads page two. The screen then toasts that there
        // is nothing more.
        main.findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 5000)
        waitUntil("the second page") { shownIds(main) == expected(pages = 2) }
        assertEquals("No more wallpapers", ShadowToast.getTextOfLatestToast())

        // Robolectric never ends the spinner's view animation that calls the listener after a pull,
        // so the test plays that last step of the gesture
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(
            main.findViewById(R.id.refreshLayout), "mListener").onRefresh()
        // A refresh replaces the appended pages with page one alone.
        waitUntil("page one again") { shownIds(main) == expected() }
    }

    @Test
    fun aSearchThatFailsOfflineKeepsTheListAndStopsTheSpinner() {
        val main = startMain()
        // With the server closed, every request fails.
        server.close()
        search(main, "cat")
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // The spinner starts as soon as the search is made.
        assertTrue(refresh.isRefreshing)
        waitUntil("the spinner to stop") { !refresh.isRefreshing }
        // The failed search leaves the earlier page-one list in place.
        assertEquals(expected(), shownIds(main))
    }

    @Test
    fun searchWithoutMatchShowsTheEmptyState() {
        val main = startMain()
        search(main, "nothing-matches-this")
        waitUntil("the empty state") { main.findViewById<View>(R.id.emptyContainer).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.recyclerView).visibility)
        assertEquals("No wallpapers found", main.findViewById<TextView>(R.id.tvEmptyDesc).text.toString())
    }

    @Test
    fun savedTagIsListedSearchedAndRemoved() {
        val repository = repository()
        // The wallpaper must have purity 0 and carry the tag. Its tag is read from the repository
        // so that toSavedTag gets the full tag record.
        val wallpaper = server.wallpapers.first { w -> w.purity == 0 && w.tags.any { it.name == "long hair" } }
        runBlocking {
            val tag = repository.getWallpaper(wallpaper.id, null).tags!!.first { it.name == "long hair" }
            repository.upsertRecord(MappingsKt.toSavedTag(tag))
        }
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        val tags = main.findViewById<RecyclerView>(R.id.rvTags)
        drawer.openDrawer(Gravity.END, false)
        // Saved tags appear as chips in the end drawer.
        waitUntil("the saved tag") { tags.childCount == 1 }
        val chip = tags.getChildAt(0) as Chip
        assertEquals("#long hair", chip.text.toString())
        chip.performClick()
        waitUntil("the drawer to close") { !drawer.isDrawerOpen(Gravity.END) }
        val searchView = main.findViewById<FloatingSearchView>(R.id.searchView)
        // The tag name has a space, so the chip fills the search bar with the quoted form.
        assertEquals("\"long hair\"", searchView.query)
        search(main, searchView.query)
        waitUntil("the tag's wallpapers") { shownIds(main) == expected("q" to "\"long hair\"") }

        drawer.openDrawer(Gravity.END, false)
        (tags.getChildAt(0) as Chip).performCloseIconClick()
        waitUntil("the tag to go") { tags.childCount == 0 }
    }

    @Test
    fun backClosesSearchThenDrawerThenNeedsASecondPressWithinTwoSeconds() {
        val main = startMain()
        val searchView = main.findViewById<FloatingSearchView>(R.id.searchView)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        searchView.setSearchFocused(true)
        // With the search bar focused, back only takes the focus away.
        main.onBackPressed()
        assertFalse(searchView.isSearchBarFocused)
        // left_action opens the navigation drawer at the start edge, which the next back closes.
        searchView.findViewById<View>(com.arlib.floatingsearchview.R.id.left_action).performClick()
        waitUntil("the navigation drawer") { drawer.isDrawerOpen(Gravity.START) }
        main.onBackPressed()
        waitUntil("the drawer to close") { !drawer.isDrawerOpen(Gravity.START) }
        // With nothing open, the first back only toasts.
        main.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        // 2100 ms passes the two-second window, so the next back toasts again instead of exiting.
        // Only the press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
