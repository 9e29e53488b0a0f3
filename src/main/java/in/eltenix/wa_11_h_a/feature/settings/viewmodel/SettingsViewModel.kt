/*
 * Holds the settings screen's rows in one list, fills it from string resources, then replaces
 * single rows with new descriptions. Each update finds its row by id, stores a modified copy and
 * posts the row's index to itemUpdated so just that row can be redrawn. buildItems must run first,
 * otherwise indexOfId yields -1 and the write fails.
 */
package `in`.eltenix.wa_11_h_a.feature.settings.viewmodel

import android.content.Context
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.data.setting.model.Setting
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SettingsViewModel(private val thisApp: ThisApp) : ViewModel() {

    val itemUpdated = MutableLiveData<Int>()
    val itemNotified = MutableLiveData<Int>()

    val items: ArrayList<Setting> = ArrayList()

    /**
     * Linear scan returning the first matching row's index, or -1 when no row has the id.
     */
    private fun indexOfId(id: Int): Int {
        for ((i, item) in items.withIndex()) {
            if (item.id == id) return i
        }
        return -1
    }

    private fun formatCacheSize(): String {
        val mb = thisApp.downloadCacheDir.directorySizeMb()
        return String.format("%.2fMB", mb)
    }

    // Sums the lengths of the directory's direct children, in megabytes.
    private fun File.directorySizeMb(): Float {
        require(isDirectory) { "$this is not a directory" }
        val files: Array<File> = listFiles()
        var total = 0L
        for (file in files) {
            total += file.length()
        }
        // Dividing by 1024f switches to float math, so 1,572,864 bytes gives 1.5 rather than
        // truncating, which formatCacheSize renders as 1.50MB.
        return total / 1024f / 1024
    }

    fun buildItems(context: Context): List<Setting> {
        items.add(Setting(R.id.setting_authorize_account,
                context.getString(R.string.setting_authorize_account),
                context.getString(R.string.text_unauthorized), null, null))
        items.add(Setting(R.id.setting_clear_search_history,
                context.getString(R.string.setting_clear_search_history), "", null, null))
        items.add(Setting(R.id.setting_clear_download_cache,
                context.getString(R.string.setting_clear_download_cache),
                context.getString(R.string.common_unknown), null, null))
        // This row exists only on API 23 and up, which shifts later rows' positions; updates
        // therefore look rows up by id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            items.add(Setting(R.id.setting_battery_optimization,
                    context.getString(R.string.ignore_battery_optimization),
                    context.getString(R.string.desc_ignore_battery_optimization), null, null))
        }
        items.add(Setting(R.id.setting_about_muzei,
                context.getString(R.string.setting_about_muzei), "", null, null))
        return items
    }

    fun calculateCacheSize() {
        viewModelScope.launch {
            val idx = indexOfId(R.id.setting_clear_download_cache)
            // The directory walk runs on the IO dispatcher, while the await and the list and
            // LiveData writes stay on viewModelScope's main dispatcher.
            val sizeDeferred = async(Dispatchers.IO) { formatCacheSize() }
            items[idx] = items[idx].run { copy(id, title, sizeDeferred.await(), titleRes, descRes) }
            itemUpdated.value = idx
        }
    }

    fun refreshAuthorizeItem() {
        val authorized = thisApp.isAuthorized
        val idx = indexOfId(R.id.setting_authorize_account)
        // Only the last field changes, to the authorized or unauthorized string resource; the
        // description text is copied as is.
        items[idx] = items[idx].run { copy(id, title, description, titleRes,
                if (authorized) R.string.text_authorized else R.string.text_unauthorized) }
        itemUpdated.value = idx
    }
}
