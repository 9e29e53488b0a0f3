/*
 * Keeps one wallpaper's favorite state for the dialog and changes it in WallpaperRepository,
 * publishing the results as LiveData for the dialog to observe. thumbnail must be assigned before
 * any method here is called.
 */
package `in`.eltenix.wa_11_h_a.common.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import `in`.eltenix.wa_11_h_a.common.model.entity.Favorite
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.util.AnalyticsEvents
import kotlinx.coroutines.launch

class ThumbnailOperationViewModel(private val repo: WallpaperRepository) : ViewModel() {
    lateinit var thumbnail: Wallpaper
    val isFavorite = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val favoriteChanged = MutableLiveData<Boolean>()

    fun checkFavorite() {
        viewModelScope.launch {
            isFavorite.value = repo.hasWallpaper(thumbnail.id)
        }
    }

    fun logDownload() {
        AnalyticsEvents.logDownload(thumbnail.id)
    }

    fun toggleFavorite() {
        viewModelScope.launch {
            // A null value, meaning checkFavorite has not finished yet, counts as not a favorite,
            // so the wallpaper is added.
            if (isFavorite.value == true) {
                AnalyticsEvents.logUnfavorite(thumbnail.id)

                repo.removeWallpaper(thumbnail.id)
                isFavorite.value = false
            } else {
                AnalyticsEvents.logFavorite(thumbnail.id)

                repo.saveWallpaper(thumbnail)
                // Adding saves the wallpaper itself and also inserts a Favorite record stamped
                // with the current time in milliseconds. Removal deletes by id only.
                repo.insertRecord(Favorite(thumbnail.id, System.currentTimeMillis()))
                isFavorite.value = true
            }
            // The new state is published after the repository call returns. True means the
            // wallpaper was added, which selects the dialog's "added" toast.
            favoriteChanged.value = isFavorite.value!!
        }
    }
}
