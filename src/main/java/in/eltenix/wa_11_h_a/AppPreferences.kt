/*
 * Stores the app's settings in one private SharedPreferences file named "preferences", turning
 * each value to and from strings, string sets and booleans. Every getter reads the file again and
 * every setter writes through an asynchronous apply, so nothing is cached in this class. The
 * search filter and the muzeiConfig filter both go through readConfig and writeConfig. Only a key
 * prefix keeps them apart, so the same four fields are stored twice under different names.
 */
package `in`.eltenix.wa_11_h_a

import android.content.Context
import `in`.eltenix.wa_11_h_a.common.model.enums.Sorting
import `in`.eltenix.wa_11_h_a.common.model.enums.TimeRange
import `in`.eltenix.wa_11_h_a.common.model.network.SearchConfig
import `in`.eltenix.wa_11_h_a.data.search.model.SearchHistory
import org.json.JSONArray
import java.util.EnumSet

/**
 * The app's saved settings: search history, search and Muzei filters, the account and the API's
 * base URL.
 */
class AppPreferences(context: Context) {

    private val prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    val searchHistory: SearchHistory
        get() {
            // History is stored as a JSON array of strings. With no saved key, the default "[]"
            // gives an empty list, and a saved value that is not a JSON array makes JSONArray
            // throw JSONException.
            val saved = JSONArray(prefs.getString(KEY_SEARCH_HISTORY, "[]"))
            return SearchHistory(MAX_SEARCH_HISTORY).apply { setAll(List(saved.length()) { saved.getString(it) }) }
        }

    var searchConfig: SearchConfig
        get() = readConfig("search_")
        set(value) = writeConfig("search_", value)

    /** The Muzei source's keyword and filter. */
    var muzeiConfig: Pair<String, SearchConfig>
        get() = Pair(prefs.getString(KEY_MUZEI_QUERY, "")!!, readConfig("muzei_"))
        set(value) {
            prefs.edit().putString(KEY_MUZEI_QUERY, value.first).apply()
            writeConfig("muzei_", value.second)
        }

    var apiKey: String?
        get() = prefs.getString(KEY_API_KEY, null)
        set(value) = prefs.edit().putString(KEY_API_KEY, value).apply()

    var authorized: Boolean
        get() = prefs.getBoolean(KEY_AUTHORIZED, false)
        set(value) = prefs.edit().putBoolean(KEY_AUTHORIZED, value).apply()

    /** Where createRetrofit sends the API requests. */
    var apiUrl: String
        get() = prefs.getString(KEY_API_URL, DEFAULT_API_URL)!!
        set(value) = prefs.edit().putString(KEY_API_URL, value).apply()

    fun saveSearchHistory(history: SearchHistory) {
        prefs.edit().putString(KEY_SEARCH_HISTORY, JSONArray(history.toList()).toString()).apply()
    }

    fun clearSearchHistory() {
        prefs.edit().remove(KEY_SEARCH_HISTORY).apply()
    }

    /**
     * Enum fields are stored by name, not by getCode. That way MY_FAVS and DATE_ADDED, which share
     * the code "date_added", each come back as themselves. A stored name that no longer matches a
     * constant makes valueOf throw IllegalArgumentException.
     */
    private fun readConfig(prefix: String): SearchConfig {
        val default = SearchConfig()
        return SearchConfig(
            Sorting.valueOf(prefs.getString(prefix + "sorting", default.sorting.name)!!),
            enumSet(prefs.getStringSet(prefix + "categories", null), default.categories),
            enumSet(prefs.getStringSet(prefix + "purities", null), default.purities),
            TimeRange.valueOf(prefs.getString(prefix + "top_range", default.topRange.name)!!)
        )
    }

    private fun writeConfig(prefix: String, config: SearchConfig) {
        prefs.edit()
            .putString(prefix + "sorting", config.sorting.name)
            .putStringSet(prefix + "categories", config.categories.map { it.name }.toSet())
            .putStringSet(prefix + "purities", config.purities.map { it.name }.toSet())
            .putString(prefix + "top_range", config.topRange.name)
            .apply()
    }

    /**
     * Only a missing key falls back to the default. A saved empty set of categories reads back as
     * an empty set, not as all categories, because an empty set is written as an empty string set
     * rather than removed.
     */
    private inline fun <reified E : Enum<E>> enumSet(names: Set<String>?, default: EnumSet<E>): EnumSet<E> =
        if (names == null) default else EnumSet.noneOf(E::class.java).apply { names.forEach { add(enumValueOf(it)) } }

    companion object {
        const val DEFAULT_API_URL = "https://wallhaven.cc/api/v1/"
        private const val MAX_SEARCH_HISTORY = 20
        private const val KEY_SEARCH_HISTORY = "search_history"
        private const val KEY_MUZEI_QUERY = "muzei_query"
        private const val KEY_API_KEY = "api_key"
        private const val KEY_AUTHORIZED = "authorized"
        private const val KEY_API_URL = "api_url"
    }
}
