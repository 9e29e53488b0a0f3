/*
 * Koin dependency graph for the app, split into three modules whose definitions all resolve lazily
 * on first request. coreModule supplies app-wide singletons (application, preferences, database,
 * HTTP client, Retrofit). networkModule builds on the Retrofit and AppDatabase singletons from
 * coreModule, so both modules must be loaded together. featureModule binds ViewModels whose
 * constructor arguments come from the singletons above.
 */
package `in`.eltenix.wa_11_h_a.core.di

import `in`.eltenix.wa_11_h_a.ThisApp
import `in`.eltenix.wa_11_h_a.AppPreferences
import `in`.eltenix.wa_11_h_a.common.db.AppDatabase
import `in`.eltenix.wa_11_h_a.common.model.network.WallhavenApi
import `in`.eltenix.wa_11_h_a.core.AppProvidersKt.createDatabase
import `in`.eltenix.wa_11_h_a.core.AppProvidersKt.createHttpClient
import `in`.eltenix.wa_11_h_a.core.AppProvidersKt.createRetrofit
import `in`.eltenix.wa_11_h_a.common.model.repo.WallpaperRepository
import `in`.eltenix.wa_11_h_a.feature.main.viewmodel.MainViewModel
import `in`.eltenix.wa_11_h_a.feature.search.viewmodel.SearchListViewModel
import `in`.eltenix.wa_11_h_a.feature.settings.viewmodel.AuthorizeViewModel
import `in`.eltenix.wa_11_h_a.feature.settings.viewmodel.SettingsViewModel
import `in`.eltenix.wa_11_h_a.common.dialog.ThumbnailOperationViewModel
import `in`.eltenix.wa_11_h_a.feature.detail.DetailViewModel
import `in`.eltenix.wa_11_h_a.feature.favorite.FavoriteViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val coreModule = module {
    // The cast throws ClassCastException if the running Application is not ThisApp.
    single { androidApplication() as ThisApp }
    single { AppPreferences(androidContext()) }
    single { createDatabase(androidContext()) }
    single { createHttpClient() }
    // get() resolves by createRetrofit's parameter type, so exactly one matching definition must
    // exist.
    single { createRetrofit(get()) }
}
val networkModule = module {
    // Created once, so every consumer shares the same Retrofit-generated API instance.
    single { get<Retrofit>().create(WallhavenApi::class.java) }
    single { get<AppDatabase>().wallpaperDao() }
    single { WallpaperRepository(get(), get()) }
}

val featureModule = module {
    // viewModel definitions yield one instance per ViewModelStore owner, kept across configuration
    // changes rather than app-wide.
    viewModel { MainViewModel(get(), get()) }
    viewModel { SearchListViewModel(get(),get()) }
    viewModel { SettingsViewModel(get()) }
    viewModel { AuthorizeViewModel(get(),get()) }
    viewModel { DetailViewModel(get(),get()) }
    viewModel { ThumbnailOperationViewModel(get()) }
    viewModel { FavoriteViewModel(get()) }
}
