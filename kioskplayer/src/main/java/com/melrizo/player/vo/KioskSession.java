/*
 * Holds a kiosk session's ids and its ordered players; getKioskPlayerById scans them in order and
 * returns the first id match or null, and it needs players and every player id to be non-null.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class KioskSession implements Serializable {

    public String id;
    public String sid;
    public List<KioskPlayer> players;

    public KioskPlayer getKioskPlayerById(String id) {
        for (KioskPlayer player : players) {
            if (player.id.equals(id)) {
                return player;
            }
        }
        return null;
    }
}
