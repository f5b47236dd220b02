/*
 * A media item of a playlist or a single display, parsed from the server and Serializable so that
 * it can travel inside DisplayData.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

/**
 * type: image, web or split-screen (the last two show url); duration in seconds.
 */
public class Assets implements Serializable {

    public String id;
    public String uid;
    public String type;
    public String url;
    /**
     * File key that DisplayData.getFileUsingList collects to name the files playback needs.
     */
    public String awsS3ID;
    public long duration;
    public boolean canOffline;
    public String orientation;
    public ApplyToData applyToData;
    public List<String> targetTags;
    public boolean playEvery;
    /**
     * Must be above 0 for SlideData.isPlayEveryValid to hold.
     */
    public int playEveryCount;

    public boolean isWeb() {
        return "web".equals(type);
    }

    public boolean isSplitScreen() {
        return "split-screen".equals(type);
    }
}
