/*
 * Application subclass that starts logging and dependency injection at launch. It gives the rest
 * of the app one place to read and write the account, the search filter and the download folders,
 * all delegated to a lazily created AppPreferences.
 */
package `in`.eltenix.wa_11_h_a

import android.app.Application
import android.os.Environment
import `in`.eltenix.wa_11_h_a.common.model.network.SearchConfig
import `in`.eltenix.wa_11_h_a.core.di.coreModule
import `in`.eltenix.wa_11_h_a.core.di.featureModule
import `in`.eltenix.wa_11_h_a.core.di.networkModule
import `in`.eltenix.wa_11_h_a.core.LogTree
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber
import java.io.File

class ThisApp : Application() {

    companion object {
        /**
         * Set only in onCreate, so reading it before the application has been created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: ThisApp
            private set
    }

    val preferences by lazy { AppPreferences(this) }

    /** Read from and written to the preferences, so every read is a fresh copy of the saved filter. */
    var searchConfig: SearchConfig
        get() = preferences.searchConfig
        set(value) {
            preferences.searchConfig = value
        }

    val apiKey: String?
        get() = preferences.apiKey

    val isAuthorized: Boolean
        get() = preferences.authorized

    /**
     * Each read builds the File again and calls mkdirs, so the app_name folder under the public
     * pictures directory is created on first use.
     */
    val pictureDir: File
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name)).apply { mkdirs() }

    val downloadCacheDir: File
        get() = File(cacheDir, "download").apply { mkdirs() }

    fun saveAccount(authorized: Boolean, apiKey: String) {
        preferences.authorized = authorized
        preferences.apiKey = apiKey
    }

    fun clearAccount(authorized: Boolean) {
        preferences.authorized = authorized
        preferences.apiKey = null
    }

    override fun onCreate() {
        super.onCreate()
        // The instance is set and the log tree planted before startKoin, so both are ready for
        // anything that runs while the modules start.
        instance = this
        Timber.plant(LogTree.INSTANCE)
        startKoin {
            androidContext(this@ThisApp)
            modules(listOf(coreModule, networkModule, featureModule))
        }
    }
}
