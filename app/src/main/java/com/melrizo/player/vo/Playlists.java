/*
 * A playlist as parsed from findPlaylistById, holding its assets, options and target tags.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class Playlists implements Serializable {

    public String id;
    public List<Assets> assets;
    public Options options;
    public List<String> targetTags;
}
