/*
 * Stores assets and playlists as Gson JSON keyed by id and type, and turns rows back into objects.
 */
package com.melrizo.player.data.local.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.google.gson.Gson;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Playlists;

/**
 * A cached server object as JSON; type 2 is an asset, 3 a playlist.
 */
@Entity(primaryKeys = {"id", "type"})
public class CacheObject {

    // One Gson instance serves every conversion.
    private static final Gson GSON = new Gson();

    @NonNull
    public String id;
    // Together with id it forms the key, so an asset and a playlist may share an id.
    public int type;
    public String json;

    public CacheObject(@NonNull String id, int type, String json) {
        this.id = id;
        this.type = type;
        this.json = json;
    }

    public static CacheObject fromAsset(Assets asset) {
        return new CacheObject(asset.id, 2, GSON.toJson(asset));
    }

    public static CacheObject fromPlaylist(Playlists playlist) {
        return new CacheObject(playlist.id, 3, GSON.toJson(playlist));
    }

    // Reads json as Assets whatever type says, so callers must pick the method that matches type.
    public Assets toAsset() {
        return GSON.fromJson(json, Assets.class);
    }

    public Playlists toPlaylist() {
        return GSON.fromJson(json, Playlists.class);
    }
}
