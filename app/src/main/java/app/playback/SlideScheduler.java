/*
 * Filters a playlist's slides by the time window in their metadata and, when the playlist
 * shuffles, builds a play order over the slides it kept. schedule returns both as a Result.
 * applyOrder later turns that index order into a reordered list.
 */
package app.playback;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.PlaylistMetaData;
import com.melrizo.player.vo.Playlists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class SlideScheduler {

    private final DisplayData displayData;
    private final Playlists playlist;

    public SlideScheduler(DisplayData displayData, Playlists playlist) {
        this.displayData = displayData;
        this.playlist = playlist;
    }

    /**
     * Keeps the slides whose uid metadata window holds now; a shuffled order for sync play is
     * seeded by playlist and day, so that every device agrees.
     */
    public Result schedule(List<SlideData> slides) {
        // One timestamp serves both the window test and the shuffle seed, so they agree within a
        // call.
        long now = System.currentTimeMillis();
        List<SlideData> kept = new ArrayList<>();
        for (SlideData slide : slides) {
            // A slide without a uid, or a playlist without options, has no metadata and is always
            // kept.
            PlaylistMetaData meta = slide.asset.uid != null && playlist.options != null
                    ? playlist.options.findMetaData(slide.asset.uid) : null;
            // A slide is kept when startTime <= now and the end is open (0) or later. For example,
            // start 1000 and end 2000 keep the slide at now 1500 but drop it at now 2000.
            if (meta == null || meta.startTime <= now && (meta.endTime == 0 || now < meta.endTime)) {
                kept.add(slide);
            }
        }
        // A null order means play in list order, and applyOrder returns null for it.
        List<Integer> order = null;
        if (playlist.options != null && playlist.options.shuffle) {
            order = new ArrayList<>();
            for (int i = 0; i < kept.size(); i++) {
                order.add(i);
            }
            // now / 86_400_000 is the count of whole UTC days. Devices with syncPlay and the same
            // playlist id and number of kept slides therefore shuffle alike for the whole day and
            // get a new order after midnight UTC.
            Random random = displayData.deviceData.syncPlay ? new Random(Objects.hash(playlist.id, now / 86_400_000)) : new Random();
            Collections.shuffle(order, random);
        }
        return new Result(kept, order);
    }

    /**
     * Each index picks from slides, so order must be built against this same list; an index past
     * its end throws IndexOutOfBoundsException.
     */
    public static List<SlideData> applyOrder(List<Integer> order, List<SlideData> slides) {
        if (order == null) {
            return null;
        }
        List<SlideData> ordered = new ArrayList<>();
        for (int index : order) {
            ordered.add(slides.get(index));
        }
        return ordered;
    }

    public static class Result {

        public final List<SlideData> slides;
        public final List<Integer> order;

        public Result(List<SlideData> slides, List<Integer> order) {
            this.slides = slides;
            this.order = order;
        }
    }
}
