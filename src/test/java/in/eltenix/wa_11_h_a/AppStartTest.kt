package `in`.eltenix.wa_11_h_a

import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import `in`.eltenix.wa_11_h_a.feature.main.ui.MainActivity
import `in`.eltenix.wa_11_h_a.feature.search.ui.SearchResultAdapter
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestBase() {

    @Test
    fun searchScreenShowsTheFirstPageOfTheStandIn() {
        val expected = server.matches(mapOf("categories" to "111", "purity" to "100"), false)
            .take(wallhaven.WallhavenServer.PER_PAGE).map { it.id }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
                waitUntil("the first page") { grid.adapter!!.itemCount > 0 }
                val shown = (grid.adapter as SearchResultAdapter).items.map { (it as Wallpaper).id }
                assertEquals(expected, shown)
            }
        }
    }
}
