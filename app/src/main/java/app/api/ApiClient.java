/*
 * Declares the asynchronous calls the player makes to its backend, each returning an RxJava Single
 * that emits one result or an error. Most calls take the device token and a uuid. autoPair and
 * registerDevice take only a request body, and getSmallUrl takes only an id.
 */
package app.api;

import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.UpdateDeviceFeature;

import io.reactivex.Single;

public interface ApiClient {

    Single autoPair(AutoPairData pairData);

    Single findScheduleItems(String token, String id, String date);

    Single findAssetById(String token, String id);

    Single rotateScreen(String token, String uuid, String orientation);

    Single fetchAppConfigs(String token);

    Single unpairDevice(String token, String uuid);

    Single provisionDevice(String token, String uuid, ProvisioningCfg cfg);

    Single updateEsperMeta(String token, String uuid, EsperInfo meta);

    Single findPlaylistById(String token, String id);

    Single getSmallUrl(String id);

    /**
     * hdmiActive is a boolean here, while PlayerService.updateHeartBeat takes it as a query
     * string.
     */
    Single updateHeartBeat(String token, String uuid, boolean hdmiActive, String time);

    Single getDeviceByUuid(String token, String uuid, String version, String lastUpdatedDate);

    Single updateDeviceFeature(String token, String uuid, UpdateDeviceFeature feature);

    Single updateDeviceInfo(String token, String uuid, DeviceInfo info);

    Single registerDevice(RegisterDevice info);
}
