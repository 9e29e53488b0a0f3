/*
 * Publishes wallpapers to Muzei as artwork from a WorkManager job that needs a network connection.
 * doWork reads the saved Muzei query and search config. With MY_FAVS sorting it publishes the
 * stored favorites, and if there are none it searches online with RANDOM sorting instead. Any
 * other sorting searches online with the saved config. Each wallpaper becomes one Artwork, and any
 * exception is logged and yields a failed result.
 */
package `in`.eltenix.wa_11_h_a.feature.muzei

import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import `in`.eltenix.wa_11_h_a.AppPreferences
import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.common.model.enums.Sorting
import `in`.eltenix.wa_11_h_a.common.model.network.SearchConfig
import `in`.eltenix.wa_11_h_a.common.model.network.SearchParams
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import `in`.eltenix.wa_11_h_a.util.MappingsKt.getCategoryStringRes
import `in`.eltenix.wa_11_h_a.util.MappingsKt.getSortStringRes
import com.google.android.apps.muzei.api.provider.Artwork
import com.google.android.apps.muzei.api.provider.ProviderClient
import com.google.android.apps.muzei.api.provider.ProviderContract
import timber.log.Timber
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import org.koin.core.inject

class Wa11HaArtWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {

  companion object {
    /**
     * Schedules a single run that waits for a connected network; each call queues another run.
     */
    fun enqueue() {
      WorkManager.getInstance().enqueue(OneTimeWorkRequestBuilder<Wa11HaArtWorker>()
          .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build())
    }
  }

  private val preferences: AppPreferences by inject()

  private val repository: WallpaperRepository by inject()

  private val appContext: Context
    get() = applicationContext

  /**
   * Looked up again on every access, against the provider authority given here.
   */
  private val providerClient: ProviderClient
    get() = ProviderContract.getProviderClient(appContext, "in.eltenix.wa_11_h_a.muzei_art_provider")

  override fun doWork(): Result {
    val (query, config) = preferences.muzeiConfig
    return if (config.sorting == Sorting.MY_FAVS) publishFavorites(query, config) else addNetArtwork(query, config)
  }

  private fun publishFavorites(query: String, config: SearchConfig): Result {
    return try {
      // Only an empty favorites list leads to the fallback. Its result is returned as it is, so
      // success or failure then comes from the online search.
      val wallpapers = repository.getWallpapers()
      if (wallpapers.isEmpty()) {
        // no favorites yet, fall back to random online wallpapers
        return addNetArtwork(query, config.copy(sorting = Sorting.RANDOM))
      } else {
        providerClient.addArtwork(wallpapers.map {
          createArtwork(it, Sorting.MY_FAVS)
        })
      }
      Result.success()
    } catch (e: Exception) {
      Timber.e(e)
      Result.failure()
    }

  }

  private fun addNetArtwork(query: String, config: SearchConfig): Result {
    return try {
      // Builds the request parameters from the config plus the app's API key, then applies the
      // query text.
      val params = SearchParams(config, ThisApp.instance.apiKey)
      params.setQuery(query)

      // The worker's thread waits for the search and the publishing, so their exceptions reach
      // this catch.
      runBlocking {
        repository.searchWallpapers(params.toMap()).data.map<Wallpaper, Artwork> {
          createArtwork(it, config.sorting, query)
        }.also {
          providerClient.addArtwork(it)
        }
      }
      Result.success()
    } catch (e: Exception) {
      Timber.e(e)
      Result.failure()
    }
  }

  /**
   * The empty default query, used for favorites, leaves the keyword part out of the attribution.
   */
  private fun createArtwork(wallpaper: Wallpaper, sortOrder: Sorting, query: String = ""): Artwork {
    return Artwork.Builder().apply {
      token(wallpaper.id)
      title(applicationContext.getString(R.string.title_wallpaper, wallpaper.id))
      byline(appContext.getString(R.string.text_muzei_byline_from,
          appContext.getString(R.string.app_name),
          appContext.getString(getSortStringRes(sortOrder))))
      // The attribution combines the purity name, the category label and, only for a non-empty
      // query, a keyword phrase.
      attribution(
          appContext.getString(R.string.text_muzei_attribution_purity, wallpaper.purity.name, appContext.getString(getCategoryStringRes(wallpaper.category)), if (query.isEmpty()) "" else appContext.getString(
              R.string.text_muzei_attribution_keyword, query)))
      // The file path goes to persistentUri and the page URL to webUri, and the resolution is
      // stored as metadata.
      persistentUri(Uri.parse(wallpaper.path))
      webUri(Uri.parse(wallpaper.url))
      metadata(wallpaper.resolution)
    }.build()
  }

}
