/*
 * Playback options of a playlist: the background audio key, the shuffle flag, targeting and
 * per-uid metadata.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class Options implements Serializable {

    public String backgroundAudioAWSS3ID;
    public String bucket;
    public String orientation;
    public boolean shuffle;
    public ApplyToData applyToData;
    public List<PlaylistMetaData> metaData;

    /**
     * Both null and "" mean there is no background audio.
     */
    public boolean isBgMp3() {
        return backgroundAudioAWSS3ID != null && !backgroundAudioAWSS3ID.isEmpty();
    }

    /**
     * A linear search returns the first entry with this uid, or null; uid must not be null because
     * equals is called on it.
     */
    public PlaylistMetaData findMetaData(String uid) {
        if (metaData != null) {
            for (PlaylistMetaData data : metaData) {
                if (uid.equals(data.uid)) {
                    return data;
                }
            }
        }
        return null;
    }
}
