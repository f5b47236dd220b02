/*
 * Implements ApiClient as signed calls to two backend services. Each public method builds a string
 * map of its parameters and an endpoint name, then hands both to createRequest or signedRequest.
 * signRequest adds the name to the map and signs it, and the resulting ApiSecure's key id,
 * signature and expiry are passed along with the call. Most calls go to PlayerService. getSmallUrl
 * goes to UrlService. The two find-by-id lookups narrow the list they receive to its first
 * element.
 */
package app.api;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import build.BuildInfo;

import com.melrizo.player.util.ApiConfig;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.vo.ApiSecure;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.UpdateDeviceFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call first signs its parameters plus a "Name" entry, then sends the request with the key
 * id, signature and expiry from that signing. A signing failure fails the returned task before
 * anything is sent.
 */
public class RestApiClient implements ApiClient {

    /**
     * Used only by sendGetSmallUrl; every other request goes through api.
     */
    private final UrlService urlService;
    private final PlayerService api;
    /**
     * Read only by fetchAppConfigs to choose the platform string.
     */
    private final BuildInfo buildInfo;
    /**
     * Supplies the nameSuffix appended to most endpoint names, the default key and secret, and the
     * separate small-url key and secret.
     */
    private final ApiConfig config;

    public RestApiClient(
            ApiConfig config,
            PlayerService api,
            UrlService urlService,
            BuildInfo buildInfo) {
        this.config = config;
        this.api = api;
        this.urlService = urlService;
        this.buildInfo = buildInfo;
    }

    @Override
    public Single autoPair(AutoPairData pairData) {
        // The pair data's map is what gets signed, while the pair data itself is what is sent.
        String name = "/api/v5.0/autoPairAndroid/" + config.nameSuffix;
        // No token is taken here, and the send passes only the three signing values plus the pair
        // data.
        return createRequest(pairData.toMap(), name)
                .flatMap(signature -> sendAutoPair(pairData, signature));
    }

    @Override
    public Single findScheduleItems(String token, String id, String date) {
        Map<String, String> params = new HashMap<>();
        params.put("schedule_id", id);
        params.put("date", date);

        // With a nameSuffix of "x" the signed name becomes
        // "/api/v5.0/findScheduleItemsByIdAndDate/x", stored under "Name" next to schedule_id and
        // date.
        String name = "/api/v5.0/findScheduleItemsByIdAndDate/" + config.nameSuffix;
        return createRequest(params, name)
                .flatMap(signature -> sendFindScheduleItems(token, id, date, signature));
    }

    @Override
    public Single findAssetById(String token, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("asset_id", id);

        String name = "/api/v5.0/findAssetById/" + config.nameSuffix;
        // The response is cast unchecked to a list of Assets and reduced by firstAsset to its
        // first entry.
        return createRequest(params, name)
                .flatMap(signature -> sendFindAssetById(token, id, signature))
                .map(assets -> firstAsset((List<Assets>) assets));
    }

    @Override
    public Single rotateScreen(String token, String uuid, String orientation) {
        Map<String, String> params = new HashMap<>();
        params.put("orientation", orientation);
        params.put("UUID", uuid);

        String name = "/api/v5.0/rotateScreen/" + config.nameSuffix;
        // Both orientation and UUID are signed and sent, so the service receives the same values
        // that were signed.
        return createRequest(params, name)
                .flatMap(signature -> sendRotateScreen(token, uuid, orientation, signature));
    }

    @Override
    public Single fetchAppConfigs(String token) {
        // Build type 1 selects the dev platform; every other build type uses the fireos one.
        String platform;
        // Only the exact value 1 counts as the dev build; any other number falls to the else
        // branch.
        if (buildInfo.getBuildType() == 1)
            platform = "android-dev";
        else
            platform = "android-fireos";

        String name = "/api/v5.0/appCfgs/" + config.nameSuffix;
        // Only the Name entry is signed here; the platform is sent but not signed.
        return createRequest(new HashMap<>(), name)
                .flatMap(signature -> sendFetchAppConfigs(token, platform, signature));
    }

    @Override
    public Single unpairDevice(String token, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("UUID", uuid);

        String name = "/api/v5.0/unpairDevice/" + config.nameSuffix;
        // Only the UUID and the name are signed for unpairing; the token is sent but not signed.
        return createRequest(params, name)
                .flatMap(signature -> sendUnpairDevice(token, uuid, signature));
    }

    @Override
    public Single provisionDevice(String token, String uuid, ProvisioningCfg cfg) {
        Map<String, String> params = new HashMap<>();
        // Only the config's id is signed, under "Id", while the whole cfg object is handed to the
        // send call.
        params.put("Id", cfg.id);
        params.put("UUID", uuid);

        String name = "/api/v5.0/provisionDevice/" + config.nameSuffix;
        return createRequest(params, name)
                .flatMap(signature -> sendProvisionDevice(token, uuid, cfg, signature));
    }

    @Override
    public Single updateEsperMeta(String token, String uuid, EsperInfo meta) {
        // The map from toMap gets UUID and Name added before signing.
        Map<String, String> params = meta.toMap();
        // Map.put replaces any UUID entry that toMap already produced, so the uuid argument wins.
        params.put("UUID", uuid);

        String name = "/api/v5.0/updateEsperMeta/" + config.nameSuffix;
        return createRequest(params, name)
                .flatMap(signature -> sendUpdateEsperMeta(token, uuid, meta, signature));
    }

    @Override
    public Single findPlaylistById(String token, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("playlist_id", id);

        String name = "/api/v5.0/findPlaylistById/" + config.nameSuffix;
        // Like findAssetById, the list response is cast unchecked and narrowed by firstPlaylist to
        // its first entry.
        return createRequest(params, name)
                .flatMap(signature -> sendFindPlaylistById(token, id, signature))
                .map(playlists -> firstPlaylist((List<Playlists>) playlists));
    }

    @Override
    public Single getSmallUrl(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", id);

        // The signed name is exactly "getSmallUrl", with no path prefix.
        String name = "getSmallUrl";
        // Uses its own key and secret instead of the default pair, a bare name without a suffix,
        // and goes through the second service.
        return signedRequest(params, name, config.smallUrlApiKey, config.smallUrlApiSecret)
                .flatMap(signature -> sendGetSmallUrl(id, signature));
    }

    @Override
    public Single updateHeartBeat(String token, String uuid, boolean hdmiActive, String time) {
        // The flag is sent as "Y" or "N", and the same string is used in both the signed
        // parameters and the request.
        String active = hdmiActive ? "Y" : "N";
        Map<String, String> params = new HashMap<>();
        // The time is signed under the key "lastHeartBeat" and sent as the time argument.
        params.put("lastHeartBeat", time);
        params.put("UUID", uuid);
        params.put("hdmiActive", active);

        String name = "/api/v5.0/updateHeartBeat/" + config.nameSuffix;
        return createRequest(params, name)
                .flatMap(signature -> sendUpdateHeartBeat(token, uuid, time, active, signature));
    }

    @Override
    public Single getDeviceByUuid(String token, String uuid, String version, String lastUpdatedDate) {
        Map<String, String> params = new HashMap<>();
        params.put("lastUpdatedDate", lastUpdatedDate);
        params.put("UUID", uuid);

        // This signed name has no nameSuffix, and the version is sent but not signed.
        String name = "/api/v5.0/getDeviceByUUID";
        // Besides the version, the token is also sent without being part of the signed map.
        return createRequest(params, name)
                .flatMap(signature -> sendGetDeviceByUuid(token, uuid, version, lastUpdatedDate, signature));
    }

    @Override
    public Single updateDeviceFeature(String token, String uuid, UpdateDeviceFeature feature) {
        Map<String, String> params = feature.toMap();
        // As in updateEsperMeta, this put replaces a UUID entry that toMap may have produced.
        params.put("UUID", uuid);

        String name = "/api/v5.0/updateDeviceFeature/" + config.nameSuffix;
        return createRequest(params, name)
                .flatMap(signature -> sendUpdateDeviceFeature(token, uuid, feature, signature));
    }

    @Override
    public Single updateDeviceInfo(String token, String uuid, DeviceInfo info) {
        Map<String, String> params = info.toMap();
        // The uuid argument replaces any UUID entry from the device info map before signing.
        params.put("UUID", uuid);

        String name = "/api/v5.0/updateDeviceInfo/" + config.nameSuffix;
        return createRequest(params, name)
                .flatMap(signature -> sendUpdateDeviceInfo(token, uuid, info, signature));
    }

    @Override
    public Single registerDevice(RegisterDevice info) {
        // Registration signs only the info's own map plus Name; neither a token nor a separate
        // UUID is involved.
        Map<String, String> params = info.toMap();

        String name = "/api/v5.0/registerDevice/" + config.nameSuffix;
        return createRequest(params, name)
                .flatMap(secure -> sendRegisterDevice(info, secure));
    }

    private SingleSource sendRegisterDevice(RegisterDevice info, ApiSecure secure) {
        // Without a token, the signing values come first and the info object last.
        return api.registerDevice(secure.accessKeyId, secure.signature, secure.expires, info);
    }

    private SingleSource sendUpdateDeviceInfo(String token, String uuid, DeviceInfo info, ApiSecure secure) {
        return api.updateDeviceInfo(token, uuid, secure.accessKeyId, secure.signature, secure.expires, info);
    }

    private SingleSource sendGetDeviceByUuid(String token, String uuid, String version, String lastUpdatedDate, ApiSecure secure) {
        // Argument order matters here: version comes before the signing values and lastUpdatedDate
        // after them, matching the PlayerService method's parameter order.
        return api.getDeviceByUuid(token, uuid, version, secure.accessKeyId, secure.signature, secure.expires, lastUpdatedDate);
    }

    private SingleSource sendUpdateHeartBeat(String token, String uuid, String time, String active, ApiSecure secure) {
        // The time and the Y/N flag follow the signing values.
        return api.updateHeartBeat(token, uuid, secure.accessKeyId, secure.signature, secure.expires, time, active);
    }

    private SingleSource sendGetSmallUrl(String id, ApiSecure signature) {
        // No token is passed; the id and the three signing values are all the small-url service
        // receives.
        return urlService.getSmallUrl(id, signature.accessKeyId, signature.signature, signature.expires);
    }

    private SingleSource sendFindPlaylistById(String token, String id, ApiSecure signature) {
        return api.findPlaylistById(token, id, signature.accessKeyId, signature.signature, signature.expires);
    }

    private SingleSource sendUpdateEsperMeta(String token, String uuid, EsperInfo meta, ApiSecure signature) {
        return api.updateEsperMeta(token, uuid, signature.accessKeyId, signature.signature, signature.expires, meta);
    }

    private SingleSource sendProvisionDevice(String token, String uuid, ProvisioningCfg cfg, ApiSecure signature) {
        return api.provisionDevice(token, uuid, signature.accessKeyId, signature.signature, signature.expires, cfg);
    }

    private SingleSource sendUnpairDevice(String token, String uuid, ApiSecure signature) {
        return api.unpairDevice(token, uuid, signature.accessKeyId, signature.signature, signature.expires);
    }

    private SingleSource sendFetchAppConfigs(String token, String platform, ApiSecure signature) {
        // The platform chosen in fetchAppConfigs sits between the token and the signing values.
        return api.fetchAppConfigs(token, platform, signature.accessKeyId, signature.signature, signature.expires);
    }

    private SingleSource sendRotateScreen(String token, String uuid, String orientation, ApiSecure signature) {
        // The orientation is passed after the signing values, while uuid precedes them.
        return api.rotateScreen(token, uuid, signature.accessKeyId, signature.signature, signature.expires, orientation);
    }

    private SingleSource sendFindAssetById(String token, String id, ApiSecure signature) {
        return api.findAssetById(token, id, signature.accessKeyId, signature.signature, signature.expires);
    }

    private SingleSource sendFindScheduleItems(String token, String id, String date, ApiSecure signature) {
        // Both id and date come before the signing values.
        return api.findScheduleItems(token, id, date, signature.accessKeyId, signature.signature, signature.expires);
    }

    private SingleSource sendUpdateDeviceFeature(String token, String uuid, UpdateDeviceFeature feature, ApiSecure signature) {
        return api.updateDeviceFeature(token, uuid, signature.accessKeyId, signature.signature, signature.expires, feature);
    }

    private SingleSource sendAutoPair(AutoPairData pairData, ApiSecure secure) {
        // Like registerDevice, this passes no token.
        return api.autoPair(secure.accessKeyId, secure.signature, secure.expires, pairData);
    }

    /**
     * Every caller except getSmallUrl goes through here, so changing the default credentials
     * affects all of them at once.
     */
    private Single<ApiSecure> createRequest(Map<String, String> params, String name) {
        // Default key and secret used by every call except getSmallUrl.
        return signedRequest(params, name, config.apiKey, config.apiSecret);
    }

    private Single<ApiSecure> signedRequest(Map<String, String> params, String name, String apiKey, String secret) {
        // fromCallable runs the signing only when the Single is subscribed, and it runs it again
        // on each subscription. An exception thrown while signing becomes the Single's error, so
        // the flatMap that sends the request never runs.
        return Single.fromCallable(() -> signRequest(params, name, apiKey, secret));
    }

    /**
     * Static and free of instance state, so the result depends only on its four arguments.
     */
    private static ApiSecure signRequest(Map<String, String> params, String name, String apiKey, String secret) {
        // The caller's map is changed in place so that the name becomes part of the signed data.
        params.put("Name", name);
        // The map passed to the signer already includes Name, so two endpoints with identical
        // parameters still sign different data.
        return SignatureUtil.sign(apiKey, secret, params);
    }

    private static Playlists firstPlaylist(List<Playlists> playlists) {
        // Returns null for a null or empty list, otherwise the first entry.
        return playlists != null && !playlists.isEmpty() ? playlists.get(0) : null;
    }

    private static Assets firstAsset(List<Assets> assets) {
        // Follows the same rule as firstPlaylist: a null or empty list gives null, otherwise the
        // first asset.
        return assets != null && !assets.isEmpty() ? assets.get(0) : null;
    }
}
