package `in`.eltenix.wa_11_h_a.feature.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.base.livedata.SingleLiveEvent
import `in`.eltenix.wa_11_h_a.common.model.entity.Wallpaper
import `in`.eltenix.wa_11_h_a.common.model.network.SearchConfig
import `in`.eltenix.wa_11_h_a.common.model.network.SearchMeta
import `in`.eltenix.wa_11_h_a.common.model.network.SearchParams
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import kotlinx.coroutines.launch

class SearchListViewModel(
    private val repository: WallpaperRepository,
    private val thisApp: ThisApp
) : ViewModel() {

    val loading = MutableLiveData(false)

    val wallpapers = MutableLiveData<List<Wallpaper>>()

    val pageNumber = MutableLiveData<Int>()

    // the message shown while a later page loads
    val loadingMessage = SingleLiveEvent<Int>()

    // true while more pages can be loaded, false once the last page has arrived
    val hasMorePages = MutableLiveData<Boolean>()

    var direction = ScrollDirection.NONE
        private set

    /**
     * Built once from the app config at construction. Later changes arrive only through
     * startSearch.
     */
    private val request = SearchParams(thisApp.searchConfig, thisApp.apiKey)
    private var showLoading = false

    init {
        loadFirstPage()
    }

    private fun checkEndReached(meta: SearchMeta) {
        if (meta.currentPage >= meta.lastPage) {
            hasMorePages.value = false
        }
    }

    private fun resetPaging() {
        request.page.set(1)
        hasMorePages.value = true

    }

    private fun decrementPage() {
        request.page.apply {
            // The page number never drops below 1.
            if (get() > 1) getAndDecrement()
        }
    }

    private fun search(firstPage: Boolean) {
        viewModelScope.launch {
            // The first page drives the observable spinner. Later pages set a plain flag, which
            // isLoadingShown reads, and show the loading message.
            if (firstPage) loading.value = true else { showLoading = true; loadingMessage.value = R.string.text_loading }
            try {
                request.setApiKey(thisApp.apiKey)
                val data = repository.searchWallpapers(request.toMap())
                val list =
                    if (firstPage) ArrayList(data.data) else {
                        // Appends to a new list, so observers receive a new instance rather than a
                        // mutated one.
                        ArrayList(wallpapers.value!!).apply { addAll(data.data) }
                    }
                wallpapers.value = list

                checkEndReached(data.meta)
            } catch (e: Exception) {
                // Undoes the increment from loadNextPage so the same page is requested again.
                decrementPage()
            } finally {
                if (firstPage) loading.value = false else showLoading = false
            }
        }

    }

    fun startSearch(query: String, config: SearchConfig) {
        // The page is reset before the new query and config are applied, so every new search
        // starts at page 1.
        resetPaging()

        request.setQuery(query)
        request.applyConfig(config)
        direction = ScrollDirection.TOP
        search(true)
    }

    val isLoadingShown: Boolean
        get() = showLoading || loading.value!!

    fun loadNextPage() {
        // Blocks overlapping requests and stops after the last page. A null hasMorePages still lets
        // the load through.
        if (!isLoadingShown && hasMorePages.value != false) {
            request.page.getAndIncrement()
            search(false)
        }
    }

    fun loadFirstPage() {
        resetPaging()
        search(true)
    }

    fun clearDirection() {
        direction = ScrollDirection.NONE
    }

    enum class ScrollDirection {
        NONE, UP, DOWN, TOP
    }
}
