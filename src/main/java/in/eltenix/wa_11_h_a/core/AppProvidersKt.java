/*
 * Builds the app's shared infrastructure: an HTTP client, a JSON mapper, a REST client and the
 * local database. createRetrofit combines the caller's client with a fresh mapper from
 * createMoshi, so every Retrofit shares that mapper's custom adapters. Each call builds new
 * instances, and nothing is cached here.
 */
package in.eltenix.wa_11_h_a.core;

import android.content.Context;

import androidx.room.Room;

import com.squareup.moshi.Moshi;

import in.eltenix.wa_11_h_a.ThisApp;
import in.eltenix.wa_11_h_a.common.db.AppDatabase;
import in.eltenix.wa_11_h_a.common.model.moshi.CategoryAdapter;
import in.eltenix.wa_11_h_a.common.model.moshi.ColorAdapter;
import in.eltenix.wa_11_h_a.common.model.moshi.DateAdapter;
import in.eltenix.wa_11_h_a.common.model.moshi.JsonObjectAdapter;
import in.eltenix.wa_11_h_a.common.model.moshi.PurityAdapter;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class AppProvidersKt {

    public static final OkHttpClient createHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // At level NONE the interceptor logs nothing. Raise the level to see traffic.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    public static final Moshi createMoshi() {
        // Adapters added here take precedence over Moshi's built-in adapters for the same types.
        return new Moshi.Builder()
                .add(DateAdapter.INSTANCE)
                .add(CategoryAdapter.INSTANCE)
                .add(PurityAdapter.INSTANCE)
                .add(ColorAdapter.INSTANCE)
                .add(JsonObjectAdapter.INSTANCE)
                .build();
    }

    /**
     * The base URL is read from preferences when this runs, so a later change to it affects only
     * Retrofit instances built afterwards. Retrofit rejects a base URL whose path does not end in
     * a slash.
     */
    public static final Retrofit createRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(ThisApp.Companion.getInstance().getPreferences().getApiUrl())
                .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
                .build();
    }

    /**
     * When the schema version changes and no migration is given, Room drops and recreates the
     * tables, so the stored data is lost.
     */
    public static final AppDatabase createDatabase(Context context) {
        return Room.databaseBuilder(
                context,
                AppDatabase.class,
                "database"
        ).fallbackToDestructiveMigration().build();
    }
}
