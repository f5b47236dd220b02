/*
 * Pairs the play-every slides with an optional order whose entries index into slides.
 */
package com.melrizo.player.vo;

import com.melrizo.player.view.slide.data.SlideData;

import java.util.List;

public class PlayEveryData {

    public final List<SlideData> slides;
    public final List<Integer> order;

    public PlayEveryData(List<SlideData> slides, List<Integer> order) {
        this.slides = slides;
        this.order = order;
    }
}
