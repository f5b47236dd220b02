/*
 * Device record parsed from the server, from which DeviceData.fromKioskPlayer copies the targeting
 * fields used in playback.
 */
package com.melrizo.player.vo;

import java.util.List;

public class Device {

    public String id;
    public String uuid;
    public List<String> tags;
    public ContentTagRule contentTagRule;
    public boolean syncPlay;
    public boolean externalStorage;
    public Feature feature;
    public KioskSession kioskSession;
    public String lastHeartBeat;
    public String orientation;

    public static class Feature {

        public String externalStoragePath;
    }
}
