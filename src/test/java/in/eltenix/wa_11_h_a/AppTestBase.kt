package `in`.eltenix.wa_11_h_a

import android.os.Looper
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import wallhaven.WallhavenServer

/** Starts the wallhaven stand-in and points the app at it; Koin is stopped after each test. */
abstract class AppTestBase {
    lateinit var server: WallhavenServer
    val app: ThisApp get() = ThisApp.instance

    @Before
    fun startServer() {
        server = WallhavenServer()
        app.preferences.apiUrl = server.apiUrl()
    }

    @After
    fun stop() {
        stopKoin()
        server.close()
    }

    /** Runs the main looper until the condition holds (network and decoding run on other threads). */
    fun waitUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }
}
