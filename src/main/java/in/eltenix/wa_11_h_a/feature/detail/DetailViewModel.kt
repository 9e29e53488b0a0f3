/*
 * Backs a wallpaper detail screen: it loads one wallpaper by id into `wallpaper`, then downloads,
 * sets, favorites, tags and shares that wallpaper, logging analytics events along the way. Results
 * reach the screen only through the LiveData fields, which the getters hand out directly.
 * Repository calls and LiveData writes run in viewModelScope coroutines. Every method except
 * fetchWallpaper reads `wallpaper`, so they need a successful fetch first.
 */
package `in`.eltenix.wa_11_h_a.feature.detail

import android.app.Activity
import android.app.DownloadManager
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.palette.graphics.Palette
import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.common.model.entity.Favorite
import `in`.eltenix.wa_11_h_a.common.model.entity.Tag
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.base.BaseActivity
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import `in`.eltenix.wa_11_h_a.util.AnalyticsEvents
import `in`.eltenix.wa_11_h_a.util.MappingsKt.toSavedTag
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailViewModel(
    private val repo: WallpaperRepository,
    private val thisApp: ThisApp
) : ViewModel() {

    /**
     * Assigned only by fetchWallpaper; reading it before that fetch succeeds throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wallpaper: Wallpaper
    private val wallpaperLoaded = MutableLiveData<Boolean>()
    private val isFavorite = MutableLiveData<Boolean>()
    private val downloadedFile = MutableLiveData<File>()
    private val favoriteState = MutableLiveData<Boolean>()
    private val savedTag = MutableLiveData<Tag>()
    private var swatch: Palette.Swatch? = null


    private fun logSetWallpaperEvent() {
        AnalyticsEvents.logSetWallpaper(wallpaper.id)
    }

    /**
     * The tag is published only after the upsert returns, so observers never see a tag that has
     * not been stored.
     */
    fun addSavedTag(tag: Tag) {
        viewModelScope.launch {
            repo.upsertRecord(toSavedTag(tag))
            savedTag.value = tag
        }
    }

    /**
     * The file name is the text after the last slash of the path, so a path ending in "/abc.jpg"
     * maps to abc.jpg in pictureDir; an existing file of that name means a toast and no download.
     */
    fun download(activity: BaseActivity) {
        AnalyticsEvents.logDownload(wallpaper.id)
        val downloadManager = ContextCompat.getSystemService(activity, DownloadManager::class.java)
        val uri = Uri.parse(wallpaper.path)
        val downloadRequest = DownloadManager.Request(uri)
        val file = File(thisApp.pictureDir, wallpaper.path.substringAfterLast('/'))

        if (file.exists()) {
            activity.showToast(R.string.text_wallpaper_already_exists)
        } else {
            downloadRequest.run {
                allowScanningByMediaScanner()
                setDestinationUri(Uri.fromFile(file))
                setTitle(activity.getString(R.string.title_wallpaper, wallpaper.id))
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            }

            downloadManager!!.enqueue(downloadRequest)
        }
    }

    fun fetchWallpaper(id: String) {
        AnalyticsEvents.logViewDetail(id)
        // A failed fetch goes to the empty handler and leaves wallpaperLoaded unset.
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // Assigned before wallpaperLoaded is set, so observers reacting to the flag can read
            // wallpaper.
            wallpaper = repo.getWallpaper(id, thisApp.apiKey)
            wallpaperLoaded.value = true
        }
    }

    /*
    Fetches the wallpaper file and copies it to the download cache, then publishes the copied file
     */
    fun getAndSetWallpaper(activity: Activity) {
        logSetWallpaperEvent()
        // Cleared first so that a later non-null value marks this request's result, not an earlier
        // one.
        downloadedFile.value = null

        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // Glide's submit().get() blocks until the image is fetched, so it must run off the
            // main thread; a failed load throws here, goes to the empty handler, and
            // downloadedFile stays null.
            val file = withContext(Dispatchers.IO) {
                // start the download
                val future = Glide.with(activity)
                    .downloadOnly()
                    .load(wallpaper.path)
                    .submit()
                val tempFile = future.get()

                // Copying with overwrite set replaces any earlier copy of the same name in the
                // download cache.
                val destination = File(thisApp.downloadCacheDir, wallpaper.path.substringAfterLast('/'))
                tempFile.copyTo(destination, true)
                // The Glide request is cleared only after the copy, once the temporary file has
                // been read.
                Glide.with(activity).clear(future)
                return@withContext destination
            }
            // withContext returns to the launching dispatcher, so the LiveData write happens off
            // the IO pool.
            downloadedFile.value = file
        }

    }

    /**
     * A plain field, not LiveData: callers get whatever setSwatch stored last, or null.
     */
    fun getSwatch() = swatch

    fun getFavoriteState() = favoriteState

    fun getSavedTag() = savedTag

    fun getDownloadedFile() = downloadedFile

    fun getIsFavorite() = isFavorite

    fun checkFavorite() {
        viewModelScope.launch {
            // Favorite state comes from the repository's record of the wallpaper id, not from any
            // in-memory flag.
            isFavorite.value = repo.hasWallpaper(wallpaper.id)
        }
    }

    fun getWallpaperLoaded() = wallpaperLoaded

    fun shareWallpaper() {
        AnalyticsEvents.logShare(wallpaper.id)
    }

    fun setSwatch(swatch: Palette.Swatch?) {
        this.swatch = swatch
    }

    fun toggleFavorite() {
        viewModelScope.launch {
            // A null value counts as not favorite, so toggling before checkFavorite finishes takes
            // the save branch.
            if (isFavorite.value == true) {
                AnalyticsEvents.logUnfavorite(wallpaper.id)
                repo.removeWallpaper(wallpaper.id)
                isFavorite.value = false
            } else {
                AnalyticsEvents.logFavorite(wallpaper.id)
                repo.saveWallpaper(wallpaper)
                // The wallpaper is saved before the Favorite record, which is stamped with the
                // current epoch milliseconds.
                repo.insertRecord(Favorite(wallpaper.id, System.currentTimeMillis()))
                isFavorite.value = true
            }
            // Both branches assign isFavorite just before this line, so it is non-null here, and
            // favoriteState copies the new value.
            favoriteState.value = isFavorite.value!!

        }
    }

}
