/*
 * Fetches a playlist, an asset or the device through ApiClient, filling in the token and the
 * device uuid from ApiConfig so callers pass only ids.
 */
package com.melrizo.player.data;

import app.api.ApiClient;

import com.melrizo.player.util.ApiConfig;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.Playlists;

import io.reactivex.Single;

/**
 * The client's Singles are returned as typed Singles without a check, which is why the warning is
 * suppressed.
 */
@SuppressWarnings("unchecked")
public class RequestProxy {

    private final ApiClient api;
    private final ApiConfig config;

    public RequestProxy(ApiClient api, ApiConfig config) {
        this.api = api;
        this.config = config;
    }

    public Single<Playlists> fetchPlaylist(String id) {
        return api.findPlaylistById(config.token, id);
    }

    public Single<Assets> fetchAsset(String id) {
        return api.findAssetById(config.token, id);
    }

    public Single<Device> fetchDevice() {
        return api.getDeviceByUuid(config.token, config.deviceUuid, "1", "");
    }
}
