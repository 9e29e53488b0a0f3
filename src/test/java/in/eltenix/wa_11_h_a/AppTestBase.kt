/*
 * Shared setup for Robolectric app tests: each test gets a fresh WallhavenServer whose API address
 * is written into the app's preferences before any activity starts. Helpers launch activities,
 * turn the main looper until a condition holds, and read what the grid shows or the database
 * holds. Uncaught exceptions from any thread are collected during the test and rethrown in
 * teardown, so a background crash fails the test that caused it.
 */
package `in`.eltenix.wa_11_h_a

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.KeyEvent
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.arlib.floatingsearchview.FloatingSearchView
import `in`.eltenix.wa_11_h_a.common.db.AppDatabase
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import `in`.eltenix.wa_11_h_a.feature.main.ui.MainActivity
import `in`.eltenix.wa_11_h_a.feature.search.ui.SearchResultAdapter
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Collections
import wallhaven.WallhavenServer

/** Starts the wallhaven stand-in and points the app at it; Koin is stopped after each test. */
abstract class AppTestBase {
    lateinit var server: WallhavenServer
    /**
     * A getter, so it reads ThisApp.instance anew each time and follows the application created
     * for the current test.
     */
    val app: ThisApp get() = ThisApp.instance

    /** Exceptions that nothing caught; on a device each one ends the app. */
    private val crashes = Collections.synchronizedList(mutableListOf<Throwable>())

    @Before
    fun startServer() {
        server = WallhavenServer()
        // Set before any activity starts, so the very first request already goes to this test's
        // server.
        app.preferences.apiUrl = server.apiUrl()
        // Replaces the JVM-wide default handler; teardown resets it to null.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
    }

    @After
    fun stop() {
        stopKoin()
        server.close()
        // FileProvider keeps the paths it read in a static map, which would carry this test's data
        // directory into the next test of the same sandbox
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        Thread.setDefaultUncaughtExceptionHandler(null)
        // Thrown last, after the server is closed and the handler removed, so a crash cannot leave
        // either behind; only the first crash is reported, as the cause.
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }

    /**
     * Runs the main looper, 20 ms of its clock a turn (so animations advance), until the condition
     * holds; network and decoding run on other threads.
     */
    fun waitUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        // The timeout is wall-clock time, and every turn sleeps 20 ms of real time for the
        // background threads, so the default 10000 ms allows at most about 500 turns.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Draws only once the window has a width; createBitmap would throw for a zero-sized
            // view.
            screen?.window?.decorView?.takeIf { it.width > 0 }?.let { frame(it) }
            if (condition()) return
            Thread.sleep(20)
        }
        // Reached only when the condition never held before the deadline; the message carries the
        // caller's description.
        fail("timed out waiting for $what")
    }

    /** Draws a frame of the view tree as the system would, which moves its animations on. */
    private fun frame(root: View) {
        // Drawing reads mAttachInfo.mDrawingTime, so setting it to the current uptime keeps
        // animation time in step with the clock idleFor just moved.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis())
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    }

    /** The activity whose view tree waitUntil draws. */
    var screen: Activity? = null

    fun <T : Activity> start(activity: Class<T>): T = start(Intent(app, activity))

    fun <T : Activity> start(intent: Intent): T {
        lateinit var started: T
        // onActivity runs the block on the main thread before returning, so started is assigned
        // before it is read.
        ActivityScenario.launch<T>(intent).onActivity { started = it }
        screen = started
        return started
    }

    /** The ids of the stand-in's wallpapers for a search, in its order. */
    fun expected(vararg query: Pair<String, String>, authorized: Boolean = false, pages: Int = 1) =
        server.matches(mapOf("categories" to "111", "purity" to "100", *query), authorized)
            .take(WallhavenServer.PER_PAGE * pages).map { it.id }

    /**
     * Assumes the list's adapter is a SearchResultAdapter holding only Wallpaper items; anything
     * else throws a ClassCastException.
     */
    fun shownIds(activity: Activity) = (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as SearchResultAdapter)
        .items.map { (it as Wallpaper).id }

    /**
     * Returns only after the first page has arrived, so callers can read the grid straight away.
     */
    fun startMain(): MainActivity = start(MainActivity::class.java).also { main ->
        waitUntil("the first page") { shownIds(main).isNotEmpty() }
    }

    /**
     * Fetched from the global Koin context that the app started for this test.
     */
    fun repository(): WallpaperRepository = KoinContextHandler.get().get()

    /** The wallpaper with another id, colours or image path, as the API could send it. */
    fun changed(w: Wallpaper, id: String = w.id, colors: List<Int> = w.colors, path: String = w.path) = Wallpaper(id, w.url,
        w.shortUrl, w.views, w.favorites, w.source, w.purity, w.category, w.dimensionX, w.dimensionY, w.resolution, w.ratio,
        w.fileSize, w.fileType, w.createdAt, colors, path, w.thumb)

    /** The names of the tags saved to the drawer, read from the database. */
    fun savedTagNames(): List<String> = KoinContextHandler.get().get<AppDatabase>().openHelper.readableDatabase
        .query("SELECT tag.name FROM savedtag JOIN tag ON savedtag.id = tag.id").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /** Types a query into the search view and presses the keyboard's search key. */
    fun search(main: MainActivity, query: String) {
        val searchView = main.findViewById<FloatingSearchView>(R.id.searchView)
        searchView.setSearchFocused(true)
        val input = searchView.findViewById<android.widget.EditText>(com.arlib.floatingsearchview.R.id.search_bar_text)
        input.setText(query)
        // Only a key-up Enter event is dispatched, straight to the text field.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }
}
