/*
 * Describes what a screen shows: either one asset or a playlist, chosen by currentType, together
 * with the device's targeting data and a size that can be changed.
 */
package com.melrizo.player.vo;

import android.graphics.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DisplayData implements Serializable {

    public final String currentType;
    public final Assets asset;
    public final Playlists playlist;
    public final DeviceData deviceData;
    public Point size;

    public DisplayData(String currentType, Assets asset, Playlists playlist, DeviceData deviceData) {
        this.currentType = currentType;
        this.asset = asset;
        this.playlist = playlist;
        this.deviceData = deviceData;
    }

    /**
     * The file keys that playing needs: the asset's, or the playlist's with its background audio.
     */
    public List<String> getFileUsingList() {
        List<String> files = new ArrayList<>();
        // The comparison ignores case, so "Asset" also picks the asset branch; any other type is
        // treated as a playlist.
        boolean isAsset = "asset".equalsIgnoreCase(currentType);
        List<Assets> assets = isAsset ? Collections.singletonList(asset)
                : playlist != null && playlist.assets != null ? playlist.assets : Collections.emptyList();
        for (Assets a : assets) {
            // Null assets and assets without a file key are skipped.
            if (a != null && a.awsS3ID != null) {
                files.add(a.awsS3ID);
            }
        }
        // Background audio is added last and only for playlists; for example, two assets plus
        // audio give three keys.
        if (!isAsset && playlist != null && playlist.options != null && playlist.options.isBgMp3()) {
            files.add(playlist.options.backgroundAudioAWSS3ID);
        }
        return files;
    }

    /**
     * Only playlists support play-every, so a single asset never does.
     */
    public boolean isSupportPlayEvery() {
        return "playlist".equalsIgnoreCase(currentType);
    }
}
