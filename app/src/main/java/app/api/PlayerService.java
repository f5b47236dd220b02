/*
 * Describes the backend's REST endpoints for Retrofit, which builds the implementation and,
 * through the RxJava2 call adapter and Gson converter that App configures, turns each call into a
 * Single of the parsed response. Every request carries accessKeyId, signature and expires query
 * parameters, the parts of an ApiSecure that SignatureUtil.sign produces. Device-scoped calls also
 * send the token as the Authorization header and the device UUID as a query parameter. Device and
 * the lists of Playlists or Assets are parsed into value objects, and the other responses arrive
 * as raw JsonElement trees for the caller to read.
 */
package app.api;

import com.google.gson.JsonElement;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.UpdateDeviceFeature;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PlayerService {

    /**
     * Sends no Authorization header, so the signed query parameters are the only credentials; the
     * RegisterDevice body goes out as JSON and the reply is parsed into a Device.
     */
    @POST("api/v5.0/registerDevice")
    Single<Device> registerDevice(@Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires, @Body RegisterDevice info);

    @POST("api/v5.0/updateDeviceInfo")
    Single<JsonElement> updateDeviceInfo(@Header("Authorization") String token, @Query("UUID") String uuid,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires, @Body DeviceInfo info);

    /**
     * version and lastUpdatedDate go out as plain query strings, unchecked here, and the reply is
     * parsed into a Device.
     */
    @GET("api/v5.0/getDeviceByUUID")
    Single<Device> getDeviceByUuid(@Header("Authorization") String token, @Query("UUID") String uuid,
            @Query("version") String version, @Query("accessKeyId") String accessKeyId,
            @Query("signature") String signature, @Query("expires") long expires,
            @Query("lastUpdatedDate") String lastUpdatedDate);

    /**
     * hdmiActive travels as a String query parameter, so a caller holding a boolean has to turn it
     * into text first.
     */
    @POST("api/v5.0/updateHeartBeat")
    Single<JsonElement> updateHeartBeat(@Header("Authorization") String token, @Query("UUID") String uuid,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires, @Query("lastHeartBeat") String time, @Query("hdmiActive") String active);

    /**
     * The reply is typed as a list of Playlists although the lookup is by one playlist_id, so an
     * empty list is a valid parse and callers cannot assume an element.
     */
    @GET("api/v5.0/findPlaylistById")
    Single<List<Playlists>> findPlaylistById(@Header("Authorization") String token, @Query("playlist_id") String id,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires);

    @POST("api/v5.0/updateEsperMeta")
    Single<JsonElement> updateEsperMeta(@Header("Authorization") String token, @Query("UUID") String uuid,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires, @Body EsperInfo meta);

    @POST("api/v5.0/provisionDevice")
    Single<JsonElement> provisionDevice(@Header("Authorization") String token, @Query("UUID") String uuid,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires, @Body ProvisioningCfg cfg);

    @POST("api/v5.0/unpairDevice")
    Single<JsonElement> unpairDevice(@Header("Authorization") String token, @Query("UUID") String uuid,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires);

    /**
     * Asks by platform rather than by device UUID, and the JsonElement result is left for the
     * caller to interpret.
     */
    @GET("api/v5.0/appCfgs")
    Single<JsonElement> fetchAppConfigs(@Header("Authorization") String token, @Query("platform") String platform,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires);

    @POST("api/v5.0/rotateScreen")
    Single<JsonElement> rotateScreen(@Header("Authorization") String token, @Query("UUID") String uuid,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires, @Query("orientation") String orientation);

    @GET("api/v5.0/findAssetById")
    Single<List<Assets>> findAssetById(@Header("Authorization") String token, @Query("asset_id") String id,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires);

    /**
     * schedule_id and date are sent as given; the date format is whatever the caller passes.
     */
    @GET("api/v5.0/findScheduleItemsByIdAndDate")
    Single<JsonElement> findScheduleItems(@Header("Authorization") String token, @Query("schedule_id") String id,
            @Query("date") String date, @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires);

    /**
     * Like registerDevice it carries no Authorization header, only the signed parameters and the
     * AutoPairData body.
     */
    @POST("api/v5.0/autoPairAndroid")
    Single<JsonElement> autoPair(@Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires, @Body AutoPairData pairData);

    @POST("api/v5.0/updateDeviceFeature")
    Single<JsonElement> updateDeviceFeature(@Header("Authorization") String token, @Query("UUID") String uuid,
            @Query("accessKeyId") String accessKeyId, @Query("signature") String signature,
            @Query("expires") long expires, @Body UpdateDeviceFeature feature);
}
