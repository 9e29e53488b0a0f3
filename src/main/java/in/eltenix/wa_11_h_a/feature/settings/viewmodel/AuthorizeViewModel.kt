/*
 * Validates an account key by fetching settings with it, then saves or clears the stored account
 * and publishes the result and a loading flag through LiveData.
 */
package `in`.eltenix.wa_11_h_a.feature.settings.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import kotlinx.coroutines.launch

class AuthorizeViewModel(private val repo: WallpaperRepository, private val thisApp: ThisApp) :
        ViewModel() {

    val authorized = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    fun checkAuthentication(key: String) {
        viewModelScope.launch {
            try {
                loading.value = true
                repo.fetchSettings(key)
                // If exception wasn't thrown, time to save logged account.
                thisApp.saveAccount(true, key)
                authorized.value = true
            } catch (ignore: Exception) {
                // Any exception, including one thrown by saveAccount, counts as a failed check.
                thisApp.clearAccount(false)
                authorized.value = false
            } finally {
                // Runs on success and failure, so loading resets whether the check passed or not.
                loading.value = false
            }
        }
    }
}
