/*
 * Declares the single Retrofit call to the service that App builds on smallUrlApiUrl: an Id plus
 * signed query parameters, answered as raw JSON.
 */
package app.api;

import com.google.gson.JsonElement;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UrlService {

    @GET("getSmallUrl")
    Single<JsonElement> getSmallUrl(@Query("Id") String id, @Query("accessKeyId") String accessKeyId,
                                    @Query("signature") String signature, @Query("expires") long expires);
}
