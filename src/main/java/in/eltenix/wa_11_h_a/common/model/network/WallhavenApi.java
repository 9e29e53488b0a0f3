/*
 * Declares Retrofit endpoints in suspend form, each with a trailing Continuation. search takes its
 * parameters as a map, such as the one SearchParams.toMap builds, and the other two send the key
 * as an apikey query.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface WallhavenApi {
    @GET("search")
    Object search(@QueryMap Map<String, String> params, Continuation<? super SearchData> continuation);

    @GET("settings")
    Object getSettings(@Query("apikey") String apiKey, Continuation<? super Object> continuation);

    @GET("w/{id}")
    Object getWallpaper(@Path("id") String id, @Query("apikey") String apiKey,
            Continuation<? super WallpaperData> continuation);
}
