/*
 * Runs the API client against the stub server from ServerTest, blocking on each Single, and checks
 * device updates, lookups, build-type configs and request signing.
 */
package app.api;

import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.ServerTest;
import com.melrizo.player.vo.*;

import org.junit.Test;

import build.BuildInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RestApiClientTest extends ServerTest {

    private final App app = App.getInstance();
    private final ApiClient api = app.api;
    private final String token = app.config.token;

    @Test
    public void registeredDeviceShowsItsHeartBeatAndRotation() {
        // Registration, heartbeat and rotation each block until done, so the lookup below sees all
        // three.
        RegisterDevice info = new RegisterDevice();
        info.uuid = "new-device";
        api.registerDevice(info).blockingGet();
        api.updateHeartBeat(token, "new-device", true, "2026-12-16T10:00").blockingGet();
        api.rotateScreen(token, "new-device", "portrait").blockingGet();

        Device device = (Device) api.getDeviceByUuid(token, "new-device", "1", "").blockingGet();
        assertEquals("2026-12-16T10:00", device.lastHeartBeat);
        assertEquals("portrait", device.orientation);
    }

    @Test
    public void lookupsGiveTheFirstItemAndConfigsFollowTheBuildType() {
        // Each lookup returns the first item of the server's list for that id.
        assertEquals("pl-1", ((Playlists) api.findPlaylistById(token, "pl-1").blockingGet()).id);
        assertEquals("as-1", ((Assets) api.findAssetById(token, "as-1").blockingGet()).id);
        // RxJava 2 refuses the null that an empty list maps to.
        api.findPlaylistById(token, "none").test().assertError(NullPointerException.class);

        // A second client with the same config and services but BuildInfo(2), so only the build
        // info differs from api.
        ApiClient fireOs = new RestApiClient(app.config, App.service(app.config.apiUrl, PlayerService.class),
                App.service(app.config.smallUrlApiUrl, UrlService.class), new BuildInfo(2));
        // The platform string follows the client's BuildInfo: the default api reports android-dev,
        // and the BuildInfo(2) client reports a different value.
        assertEquals("android-dev", ((JsonObject) api.fetchAppConfigs(token).blockingGet()).get("platform").getAsString());
        assertEquals("android-fireos", ((JsonObject) fireOs.fetchAppConfigs(token).blockingGet()).get("platform").getAsString());
    }

    @Test
    public void smallUrlHasItsOwnKeyAndAMissingSecretSendsNothing() {
        // The short-url request uses its own service and carries accessKeyId=url-key in its query;
        // it is checked as the first recorded request.
        api.getSmallUrl("pl-1").blockingGet();
        assertTrue(server.requests.get(0).matches("/url/getSmallUrl\\?.*accessKeyId=url-key.*"));

        // With no secret, the request fails with IllegalArgumentException before it is sent, so
        // the server still holds just one request.
        app.config.apiSecret = null;
        api.findAssetById(token, "as-1").test().assertError(IllegalArgumentException.class);
        assertEquals(1, server.requests.size());
    }
}
