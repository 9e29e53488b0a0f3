/*
 * Gives the favorites screen the stored wallpapers as paged LiveData and removes a wallpaper by id
 * when asked.
 */
package `in`.eltenix.wa_11_h_a.feature.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import kotlinx.coroutines.launch

class FavoriteViewModel(private val repository: WallpaperRepository) : ViewModel() {
    /**
     * The list loads pages of 50 items.
     */
    val favorites: LiveData<PagedList<Wallpaper>> = repository.pagedWallpapers().toLiveData(50)

    fun unfav(wallpaper: Wallpaper) {
        // Removal runs in viewModelScope, so it is cancelled if the ViewModel is cleared before it
        // finishes.
        viewModelScope.launch {
            repository.removeWallpaper(wallpaper.id)
        }
    }
}
