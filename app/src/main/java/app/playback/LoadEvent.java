/*
 * Carries one step of loading to subscribers. Which fields are set depends on the constructor, and
 * type tells the kinds apart.
 */
package app.playback;

/**
 * type 0: nothing loaded yet, 1: download progress, 2: a slide is ready, 3: background audio loaded.
 */
public class LoadEvent {

    public final int type;
    public int total;
    public int index;
    public float progress;
    public long loaded;
    public long fileSize;
    public long totalDuration;
    public SlidesResult result;

    public LoadEvent() {
        type = 0;
    }

    /**
     * Progress event: delegates with type 1, then fills the byte counts. The caller supplies
     * progress; it is not derived here from loaded and fileSize.
     */
    public LoadEvent(int total, int index, float progress, long loaded, long fileSize, long totalDuration) {
        this(total, index, totalDuration, 1);
        this.progress = progress;
        this.loaded = loaded;
        this.fileSize = fileSize;
    }

    public LoadEvent(int total, int index, long totalDuration, int type) {
        this.type = type;
        this.total = total;
        this.index = index;
        this.totalDuration = totalDuration;
    }

    /**
     * Used when a finished result is what matters, so total, index and the byte counters stay
     * zero.
     */
    public LoadEvent(SlidesResult result, int type) {
        this.type = type;
        this.result = result;
    }
}
