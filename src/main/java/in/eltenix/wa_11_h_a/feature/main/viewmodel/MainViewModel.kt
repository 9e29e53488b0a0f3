/*
 * Holds an editable copy of the app-wide search config, plus the current query, and writes that
 * copy back to the app only when it differs. The setters and the Sorting, Category and Purity
 * accessors work on this copy. publishConfig and saveConfig compare it with thisApp.searchConfig
 * and assign it there. search records the query, adjusts purities, fires configChangedEvent and
 * stores the query in search history. loadSearchHistory must run before search or
 * getSearchHistoryItems.
 */
package `in`.eltenix.wa_11_h_a.feature.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.toLiveData
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.common.model.entity.Tag
import `in`.eltenix.wa_11_h_a.common.model.enums.Category
import `in`.eltenix.wa_11_h_a.common.model.enums.Purity
import `in`.eltenix.wa_11_h_a.common.model.enums.Sorting
import `in`.eltenix.wa_11_h_a.common.model.enums.TimeRange
import `in`.eltenix.wa_11_h_a.common.model.network.SearchConfig
import `in`.eltenix.wa_11_h_a.base.livedata.SingleLiveEvent
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import `in`.eltenix.wa_11_h_a.data.search.model.SearchHistory
import `in`.eltenix.wa_11_h_a.util.AnalyticsEvents
import `in`.eltenix.wa_11_h_a.util.MappingsKt.adjustPurities
import `in`.eltenix.wa_11_h_a.util.MappingsKt.toSuggestions
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.EnumSet

class MainViewModel(
    private val thisApp: ThisApp,
    private val repository: WallpaperRepository
) :
    ViewModel() {

    /**
     * lateinit, so reading it before loadSearchHistory throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchHistory: SearchHistory
    /**
     * A copy, so edits here stay out of thisApp.searchConfig until publishConfig or saveConfig
     * assigns it.
     */
    var searchConfig: SearchConfig = thisApp.searchConfig.copy()
        private set
    var query: String = ""
        private set

    val configChangedEvent = SingleLiveEvent<Boolean>()

    val searchEvent = SingleLiveEvent<Boolean>()
    private val sortingLiveData = MutableLiveData(searchConfig.sorting)

    val sorting: MutableLiveData<Sorting>
        get() = sortingLiveData

    var selectedTag: Tag? = null

    val tags = repository.pagedTags().toLiveData(50)

    private fun isConfigChanged(): Boolean {
        return searchConfig != thisApp.searchConfig
    }

    private fun saveSearchHistory() {
        thisApp.preferences.saveSearchHistory(searchHistory)
    }

    /**
     * Writes both the config and the observable so observers of sorting see the same value that
     * will be published.
     */
    fun setSorting(sorting: Sorting) {
        searchConfig.sorting = sorting
        sortingLiveData.value = sorting
    }

    /**
     * Drops edits that were not yet published by taking a fresh copy of the app's config.
     */
    fun resetConfig() {
        searchConfig = thisApp.searchConfig.copy()
    }

    fun getCategories(): EnumSet<Category> {
        return searchConfig.categories
    }

    fun getPurities(): EnumSet<Purity> {
        return searchConfig.purities
    }

    fun loadSearchHistory() {
        searchHistory = thisApp.preferences.searchHistory
    }

    fun getSearchHistoryItems(): List<SearchSuggestion> {
        return toSuggestions(searchHistory)
    }

    fun getSortIndex(): Int {
        // Position of topRange among the TimeRange constants, or -1 if absent; setSortIndex maps
        // it back, and an index outside the range throws there.
        return TimeRange.values().indexOf(searchConfig.topRange)
    }

    fun publishConfig() {
        if (isConfigChanged()) {
            AnalyticsEvents.logFilterChange(searchConfig.categories, searchConfig.purities)
            // Gets the set held by searchConfig, so any change adjustPurities makes lands in the
            // config assigned on the next line.
            adjustPurities(getPurities(), thisApp.isAuthorized)
            thisApp.searchConfig = searchConfig
            Timber.d("publishConfig: config changed")
            configChangedEvent.value = true
        }
    }

    fun removeSavedTag(id: Long) {
        viewModelScope.launch {
            repository.removeSavedTag(id)
        }
    }

    fun setSafeMode() {
        // Changes the set inside searchConfig in place; it reaches the app only after
        // publishConfig or saveConfig.
        getPurities().remove(Purity.NSFW)
        getPurities().add(Purity.SFW)
    }

    fun search(query: String) {
        Timber.d("search: $query")
        AnalyticsEvents.logSearch(query)
        this.query = query
        adjustPurities(getPurities(), thisApp.isAuthorized)
        // Fired even when the config is unchanged, so every query makes observers reload.
        configChangedEvent.value = true
        searchHistory.touch(query)
        saveSearchHistory()
    }

    fun setSortIndex(index: Int) {
        searchConfig.topRange = TimeRange.values()[index]
    }

    /**
     * Same check and assignment as publishConfig, but with no purity adjustment and no
     * configChangedEvent.
     */
    fun saveConfig() {
        if (isConfigChanged()) {
            AnalyticsEvents.logFilterChange(searchConfig.categories, searchConfig.purities)
            thisApp.searchConfig = searchConfig
        }
    }
}
