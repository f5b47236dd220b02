/*
 * Loads the test playlist through PlaylistLoader against the stub server. It checks which assets
 * become slides, the durations, the load events, the play-every overlay, background audio and
 * shuffle order. Each test fills the shared playlist and device through add and meta, then calls
 * load, which blocks while running on the io scheduler.
 */
package app.playback;

import android.graphics.Point;

import com.melrizo.player.ServerTest;
import com.melrizo.player.view.slide.data.BlankSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.*;

import org.junit.Before;
import org.junit.Test;

import java.util.*;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;

public class PlaylistLoaderTest extends ServerTest {

    private final Playlists playlist = new Playlists();
    private final DeviceData device = new DeviceData();
    private final DisplayData display = new DisplayData("playlist", null, playlist, device);
    private PlaybackEngine engine = new PlaybackEngine(display, false, result -> { });
    /**
     * Subscribed at construction, so every event from every load in a test is recorded; JUnit
     * makes a fresh instance for each test.
     */
    private final TestObserver<LoadEvent> events = engine.getEvents().test();

    /**
     * Baseline for each test: auto orientation, empty metadata, a device tagged lobby and a rule
     * that excludes assets tagged ads.
     */
    @Before
    public void setUp() {
        playlist.id = "pl-1";
        playlist.assets = new ArrayList<>();
        playlist.options = new Options();
        playlist.options.orientation = "auto";
        playlist.options.metaData = new ArrayList<>();
        device.tags = Collections.singletonList("lobby");
        device.contentTagRule = new ContentTagRule();
        device.contentTagRule.rule = "exclude";
        device.contentTagRule.tags = Collections.singletonList("ads");
    }

    /**
     * A null file makes a web asset with no awsS3ID; an asset's index in the list follows the
     * order of add calls.
     */
    private Assets add(String file, String uid) {
        Assets asset = new Assets();
        asset.type = file == null ? "web" : "image";
        asset.awsS3ID = file;
        asset.uid = uid;
        asset.duration = 5;
        playlist.assets.add(asset);
        return asset;
    }

    /**
     * Metadata is tied to an asset by uid, as the u5 entry below shows.
     */
    private PlaylistMetaData meta(String uid) {
        PlaylistMetaData meta = new PlaylistMetaData();
        meta.uid = uid;
        playlist.options.metaData.add(meta);
        return meta;
    }

    private static ApplyToData applyTo(String kind, String value) {
        ApplyToData data = new ApplyToData();
        data.currentApplyTo = kind;
        // One list fills both ids and tags; only currentApplyTo differs between uses.
        data.ids = data.tags = Collections.singletonList(value);
        return data;
    }

    private SlidesResult load() {
        // The loader receives the current engine field, which a test may set to null.
        return (SlidesResult) new PlaylistLoader(display, false, engine).load().subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void slidesFollowTheListWithTheSkipRulesAndReportProgress() {
        display.size = new Point(400, 800);
        // The playlist-wide rule targets lobby, a tag the device has, so it does not block the
        // playlist.
        playlist.options.applyToData = applyTo("tags", "lobby");
        add("red.png", null);
        add(null, null);
        add(null, null).canOffline = true;
        add("blue.png", null).orientation = "landscape";
        add("green.png", null).applyToData = applyTo("devices", "other");
        add("green.png", "u5");
        meta("u5").applyToData = applyTo("devices", "other");
        add("blue.png", "u6");
        add("red.png", null).targetTags = Collections.singletonList("ads");

        SlidesResult result = load();
        List<String> ids = new ArrayList<>();
        for (SlideData slide : result.slides) {
            ids.add(slide.slideId.substring(slide.slideId.indexOf('_')));
        }
        // Kept: 0, 2 (web, but canOffline) and 6. Dropped: 1 (web, no canOffline), 3 (landscape on
        // a 400x800 display), 4 and 5 (applied to another device directly or through u5 metadata)
        // and 7 (tagged ads).
        assertEquals(Arrays.asList("_0", "_2", "_6"), ids);
        // Without syncPlay the total duration stays 0.
        assertEquals(0, result.totalDuration);
        // Events run from type 0, through type 1 for progress, to type 2 last.
        assertEquals(0, events.values().get(0).type);
        assertEquals(2, events.values().get(events.valueCount() - 1).type);
        assertEquals(1, events.values().get(1).type);

        device.syncPlay = true;
        // With syncPlay the total is three kept slides at duration 5 each, which gives 15.
        assertEquals(15, load().totalDuration);
        playlist.options = null;
        // With no options, five of the eight assets remain.
        assertEquals(5, load().slides.size());
    }

    @Test
    public void playEveryGoesToTheOverlayWithABlankSlideAndAudioIsFlaggedOnlyWhenLoaded() {
        // This is the only playEvery asset with a playEveryCount, and the test expects it to be
        // the only overlay; the second playEvery asset keeps the default count.
        Assets overlay = add("red.png", null);
        overlay.playEvery = true;
        overlay.playEveryCount = 2;
        add("blue.png", null).playEvery = true;
        playlist.options.backgroundAudioAWSS3ID = "bg.mp3";

        SlidesResult result = load();
        // Neither playEvery asset stays in the main list, which holds a single BlankSlideData.
        assertTrue(result.slides.size() == 1 && result.slides.get(0) instanceof BlankSlideData);
        assertEquals(1, result.playEveryData.slides.size());
        assertEquals(overlay, result.playEveryData.slides.get(0).asset);
        assertTrue(result.hasBackgroundAudio && result.backgroundAudio.exists());
        // The last event carries the same SlidesResult that the load returned.
        assertEquals(result, events.values().get(events.valueCount() - 1).result);
        // Loading also works with a null engine.
        engine = null;
        assertTrue(load().hasBackgroundAudio);

        playlist.options.backgroundAudioAWSS3ID = "missing.mp3";
        result = load();
        // A missing track clears hasBackgroundAudio but still leaves a non-null backgroundAudio
        // file.
        assertFalse(result.hasBackgroundAudio || result.backgroundAudio == null);
    }

    @Test
    public void shuffleOrderIsTheSameOnEverySyncPlayDeviceAndSkipsEndedSlides() {
        device.syncPlay = true;
        playlist.options.shuffle = true;
        for (String uid : new String[]{"a", "b", "c", "d", "ended"}) {
            add("red.png", uid);
        }
        // The endTime lies in the past, which excludes the fifth asset, so the order covers
        // indices 0 to 3.
        meta("ended").endTime = System.currentTimeMillis() - 1000;

        List<Integer> order = load().order;
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(order));
        // Two loads give the same order, which is what lets sync-play devices agree.
        assertEquals(order, load().order);
    }
}
