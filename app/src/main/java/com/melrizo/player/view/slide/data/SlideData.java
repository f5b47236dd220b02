/*
 * One playable slide: an asset with its local file and the display it belongs to, offered as a
 * SlideItem whose data is itself.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;
import java.util.Collections;
import java.util.List;

import slide.SlideItem;

public class SlideData implements SlideItem {

    public String slideId;
    public final DisplayData displayData;
    public final Assets asset;
    public final File file;

    public SlideData(DisplayData displayData, Assets asset, File file) {
        this.displayData = displayData;
        this.asset = asset;
        this.file = file;
    }

    @Override
    public SlideData getData() {
        return this;
    }

    /**
     * Uses the asset's unit, seconds according to Assets, and SlidesResult.totalDuration adds
     * these up.
     */
    public long getDuration() {
        return asset.duration;
    }

    public boolean isPlayEvery() {
        return asset.playEvery;
    }

    /**
     * A play-every slide counts only with a playEveryCount above 0.
     */
    public boolean isPlayEveryValid() {
        return asset.playEveryCount > 0;
    }

    /**
     * Wraps this slide in an immutable one-element list.
     */
    public List<SlideData> getSlides() {
        return Collections.singletonList(this);
    }
}
