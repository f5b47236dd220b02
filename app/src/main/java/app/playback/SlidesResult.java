/*
 * Holds what a playlist load produces: the slides, an optional order, play-every data and the
 * total duration. Background audio fields are set after construction.
 */
package app.playback;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.PlayEveryData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SlidesResult {

    public final long totalDuration;
    public final List<SlideData> slides;
    public final List<Integer> order;
    public final PlayEveryData playEveryData;
    public boolean hasBackgroundAudio;
    public File backgroundAudio;

    private SlidesResult(long totalDuration, List<SlideData> slides, List<Integer> order, PlayEveryData playEveryData) {
        this.totalDuration = totalDuration;
        this.slides = slides;
        this.order = order;
        this.playEveryData = playEveryData;
    }

    /**
     * No slides, a null order, no play-every data and a duration of 0.
     */
    public static SlidesResult empty() {
        return of(0, new ArrayList<>(), null, null);
    }

    public static SlidesResult of(long totalDuration, List<SlideData> slides, List<Integer> order, PlayEveryData playEveryData) {
        return new SlidesResult(totalDuration, slides, order, playEveryData);
    }

    /**
     * A positive duration overrides the sum; otherwise the slide durations are added. For example,
     * 0 with slides of 10 and 15 gives 25, while 30 gives 30.
     */
    public static long totalDuration(long duration, List<SlideData> slides) {
        if (duration > 0) {
            return duration;
        }
        long total = 0;
        for (SlideData slide : slides) {
            total += slide.getDuration();
        }
        return total;
    }
}
