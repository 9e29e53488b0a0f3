/*
 * Exercises the art provider and its worker as a Muzei client would. Before each test, the network
 * is marked online and the androidx.startup provider is started so WorkManager exists. After each
 * test, the static singletons are cleared so the next test builds them again. Each test sets
 * app.preferences.muzeiConfig to a query and a SearchConfig, then sends METHOD_REQUEST_LOAD to the
 * provider. The load is done through WorkManager, and the test polls the provider's artworks until
 * the expected count appears.
 */
package `in`.eltenix.wa_11_h_a

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.android.apps.muzei.api.internal.ProtocolConstants
import com.google.android.apps.muzei.api.provider.ProviderContract
import com.google.android.apps.muzei.api.provider.ProviderContract.Artwork
import `in`.eltenix.wa_11_h_a.common.model.entity.Favorite
import `in`.eltenix.wa_11_h_a.common.model.enums.Sorting
import `in`.eltenix.wa_11_h_a.common.model.network.SearchConfig
import `in`.eltenix.wa_11_h_a.feature.muzei.Wa11HaArtProvider
import `in`.eltenix.wa_11_h_a.feature.muzei.Wa11HaArtWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

/** Plays Muzei: asks the app's art provider to load and reads back the artworks it publishes. */
@RunWith(RobolectricTestRunner::class)
class MuzeiTest : AppTestBase() {
    /**
     * Both setupContentProvider and the queries use this authority, so they must agree.
     */
    private val authority = "in.eltenix.wa_11_h_a.muzei_art_provider"
    /**
     * artworks() reads cells by index and artwork() builds rows in the same order, so the two
     * lists compare column by column.
     */
    private val columns = arrayOf(Artwork.TOKEN, Artwork.TITLE, Artwork.BYLINE, Artwork.ATTRIBUTION, Artwork.PERSISTENT_URI,
        Artwork.WEB_URI, Artwork.METADATA)

    /**
     * The device is online, and starts the app's manifest providers as the system does:
     * androidx.startup sets up WorkManager.
     */
    @Before
    fun startProviders() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // INTERNET and VALIDATED capabilities make the active network count as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        Robolectric.setupContentProvider(InitializationProvider::class.java, "in.eltenix.wa_11_h_a.androidx-startup")
    }

    /** The next test's app gets its own WorkManager and startup state. */
    @After
    fun forgetWorkManager() {
        // Clearing sInstance lets AppInitializer run the startup initializers again.
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
    }

    /**
     * Turns each cursor row into its string cells. The sequence ends at the first failed
     * moveToNext, and use closes the cursor.
     */
    private fun artworks(): List<List<String>> =
        app.contentResolver.query(ProviderContract.getContentUri(authority), columns, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) columns.indices.map { c.getString(it) } else null }.toList()
        }

    private fun requestLoad() {
        // The provider is registered before the call, so the resolver has a provider to find.
        Robolectric.setupContentProvider(Wa11HaArtProvider::class.java, authority)
        app.contentResolver.call(Uri.parse("content://$authority"), ProtocolConstants.METHOD_REQUEST_LOAD, null, null)
    }

    /** Muzei's load request, then the published artworks once the work has run. */
    private fun load(count: Int): List<List<String>> {
        requestLoad()
        waitUntil("$count artworks") { artworks().size == count }
        return artworks()
    }

    /** The artwork expected for a wallpaper of the stand-in, with the keyword part of its attribution. */
    private fun artwork(id: String, byline: String, keyword: String = "") = server.find(id).let {
        // purity and category index these lists, so purity 1 with category 0 reads "SKETCHY ·
        // General", then the keyword, such as " · cat".
        val attribution = listOf("SFW", "SKETCHY", "NSFW")[it.purity] + " · " + listOf("General", "Anime", "People")[it.category] + keyword
        // The metadata column holds the resolution.
        listOf(id, "Wallpaper $id", byline, attribution, server.imageUrl(it), "https://wallhaven.cc/w/$id", "${it.width}x${it.height}")
    }

    @Test
    fun favouritesArePublishedAsArtworks() {
        val ids = listOf(server.wallpapers[3].id, server.wallpapers[4].id)
        runBlocking {
            ids.forEachIndexed { i, id ->
                repository().saveWallpaper(repository().getWallpaper(id, null))
                repository().insertRecord(Favorite(id, 1000L + i))
            }
        }
        app.preferences.muzeiConfig = "" to SearchConfig(sorting = Sorting.MY_FAVS)
        // Rows are sorted into ids order before comparing, so only their content is checked, not
        // their publish order.
        assertEquals(ids.map { artwork(it, "Wa11ha · My favorites") }, load(2).sortedBy { ids.indexOf(it[0]) })
    }

    @Test
    fun withoutFavouritesRandomWallpapersArePublished() {
        app.preferences.muzeiConfig = "" to SearchConfig(sorting = Sorting.MY_FAVS)
        // With no favourites, a random search is published. All 24 tokens must come from the first
        // two pages of results.
        val tokens = load(24).map { it[0] }
        assertTrue(expected(pages = 2).containsAll(tokens))
    }

    @Test
    fun otherSortingsPublishTheSearchForTheSavedQuery() {
        app.preferences.muzeiConfig = "cat" to SearchConfig(sorting = Sorting.VIEWS)
        val ids = expected("q" to "cat", "sorting" to "views")
        // The saved query ends up in the attribution and the sorting name in the byline.
        assertEquals(ids.map { artwork(it, "Wa11ha · Views", " · cat") }, load(ids.size).sortedBy { ids.indexOf(it[0]) })
    }

    @Test
    fun withoutFavouritesASearchThatFailsOfflineFailsTheWork() {
        app.preferences.muzeiConfig = "" to SearchConfig(sorting = Sorting.MY_FAVS)
        server.close()
        requestLoad()
        // The work is found by its tag, the worker's class name; single() expects exactly one work
        // item.
        val work = { WorkManager.getInstance(app).getWorkInfosByTag(Wa11HaArtWorker::class.java.name).get().single() }
        waitUntil("the work to end") { work().state.isFinished }
        assertEquals(WorkInfo.State.FAILED, work().state)
    }
}
