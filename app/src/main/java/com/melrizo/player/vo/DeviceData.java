/*
 * Slim Serializable copy of a Device's id, tags, content rule and syncPlay flag for playback.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class DeviceData implements Serializable {

    public String deviceId;
    public List<String> tags;
    public ContentTagRule contentTagRule;
    public boolean syncPlay;

    public static DeviceData fromKioskPlayer(Device device) {
        DeviceData data = new DeviceData();
        data.deviceId = device.id;
        // The lists are shared with the Device rather than copied, so changing one list changes
        // the other.
        data.tags = device.tags;
        data.contentTagRule = device.contentTagRule;
        data.syncPlay = device.syncPlay;
        return data;
    }
}
