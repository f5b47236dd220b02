/*
 * Per-uid entry that Options.findMetaData returns and SlideScheduler.schedule checks against the
 * current time.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Per-uid settings of a playlist; startTime and endTime (epoch ms, 0 for open) bound when it plays.
 */
public class PlaylistMetaData implements Serializable {

    public String uid;
    public ApplyToData applyToData;
    public List<String> targetTags;
    public long startTime;
    public long endTime;
}
