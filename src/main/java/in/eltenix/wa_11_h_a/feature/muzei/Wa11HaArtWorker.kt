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
import `in`.eltenix.wa_11_h_a.common.model.enums.SortOrder2
import `in`.eltenix.wa_11_h_a.common.model.network.SearchConfig
import `in`.eltenix.wa_11_h_a.common.model.network.SearchParams
import `in`.eltenix.wa_11_h_a.data.source.wallpaper.WallpaperRepository
import `in`.eltenix.wa_11_h_a.util.getCategoryStringRes
import `in`.eltenix.wa_11_h_a.util.getSortStringRes
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class Wa11HaArtWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {

  companion object {
    /**
     * The request waits until a network connection is available before running.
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

  private val providerClient: d.b.a.a.a.a.d.c_2
    get() = d.b.a.a.a.a.d.d_2.c(appContext, "in.eltenix.wa_11_h_a.muzei_art_provider")

  override fun doWork(): Result {
    val (query, config) = preferences.muzeiConfig
    // Only MY_FAVS publishes stored wallpapers; every other sort order searches online with the
    // saved query.
    return if (config.sortOrder == SortOrder2.MY_FAVS) publishFavorites(query, config) else addNetArtwork(query, config)
  }

  private fun publishFavorites(query: String, config: SearchConfig): Result {
    return try {
      val wallpapers = repository.getWallpapers()
      if (wallpapers.isEmpty()) {
        // no favorites yet, fall back to random online wallpapers
        addNetArtwork(query, config.copy(sortOrder = SortOrder2.RANDOM))
      } else {
        providerClient.a(wallpapers.map {
          // Favorites get no query, so their attribution never carries a keyword part.
          createArtwork(it, SortOrder2.MY_FAVS)
        })
      }
      Result.success()
    } catch (e: Exception) {
      // Any exception from loading or publishing is logged and the run is reported as failed.
      m.a.a.b(e)
      Result.failure()
    }

  }

  private fun addNetArtwork(query: String, config: SearchConfig): Result {
    return try {
      val params = SearchParams(config, ThisApp.instance.apiKey)
      params.q = query

      // The search runs in a launched coroutine, so this method returns before results are
      // published, and exceptions thrown inside it bypass this catch.
      GlobalScope.launch {
        repository.searchWallpapers(params.toMap()).data.map<Wallpaper, d.b.a.a.a.a.d.a> {
          createArtwork(it, config.sortOrder, query)
        }.also {
          providerClient.a(it)
        }
      }
      Result.success()
    } catch (e: Exception) {
      m.a.a.b(e)
      Result.failure()
    }
  }

  private fun createArtwork(wallpaper: Wallpaper, sortOrder: SortOrder2, query: String = ""): d.b.a.a.a.a.d.a {
    return d.b.a.a.a.a.d.a.a_2().apply {
      g(wallpaper.id)
      f(applicationContext.getString(R.string.title_wallpaper, wallpaper.id))
      c(appContext.getString(R.string.text_muzei_byline_from,
          appContext.getString(R.string.app_name),
          appContext.getString(sortOrder.getSortStringRes())))
      // The keyword text is added only for a non-empty query; otherwise an empty string fills that
      // slot.
      a(
          appContext.getString(R.string.text_muzei_attribution_purity, wallpaper.purity.name, appContext.getString(wallpaper.category.getCategoryStringRes()), if (query.isEmpty()) "" else appContext.getString(
              R.string.text_muzei_attribution_keyword, query)))
      e(Uri.parse(wallpaper.path))
      h(Uri.parse(wallpaper.url))
      d(wallpaper.resolution)
    }.b()
  }

}
