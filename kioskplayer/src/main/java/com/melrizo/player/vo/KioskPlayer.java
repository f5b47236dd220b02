/*
 * Describes one kiosk player and works out from its kind, id, url and iconPos whether it shows app
 * content or a web page and whether navigation shows.
 */
package com.melrizo.player.vo;

import java.io.Serializable;

/**
 * kind "app" shows the asset or playlist id, kind "web" the url; iconPos: top, bottom, left, right, none.
 */
public class KioskPlayer implements Serializable {

    public String kind;
    public String type;
    public String id;
    public String sid;
    public String url;
    public String iconPos;
    public Assets asset;
    public Playlists playlist;

    public boolean isMelrizoApp() {
        return "app".equals(kind);
    }

    public boolean isMelrizoContent() {
        return isMelrizoApp() && id != null;
    }

    public boolean isWebLink() {
        return "web".equals(kind) && url != null;
    }

    /**
     * A null iconPos also shows navigation; only the exact string "none" hides it.
     */
    public boolean isShowNavigation() {
        return !"none".equals(iconPos);
    }

    public DisplayData getDisplayData(DeviceData deviceData) {
        return new DisplayData(type, asset, playlist, deviceData);
    }
}
