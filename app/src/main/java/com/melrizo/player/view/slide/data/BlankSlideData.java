/*
 * A placeholder slide with no asset or file that lasts a fixed 10 and is never play-every.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.DisplayData;

public class BlankSlideData extends SlideData {

    private static final long DURATION = 10;

    public BlankSlideData(DisplayData displayData) {
        // Passes no asset or file, so the overrides below answer without reading asset.
        super(displayData, null, null);
    }

    @Override
    public long getDuration() {
        return DURATION;
    }

    @Override
    public boolean isPlayEvery() {
        return false;
    }
}
