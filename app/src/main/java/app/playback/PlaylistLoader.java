/*
 * Turns the display's current asset or playlist into a list of slide data on a background Single
 * and reports download progress as LoadEvents on the engine's event subject. runLoad picks the
 * single-asset path or the playlist path from currentType, and both go through buildSlides.
 * buildSlides filters each asset by network, orientation and targeting, then builds it through
 * SlideFactory. It splits the results into regular slides and play-every overlay slides, each of
 * which may go through SlideScheduler. The playlist path then downloads optional background audio
 * and attaches the file to the result.
 */
package app.playback;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import download.DownloadListener;
import download.DownloadResult;
import download.FileDownloader;
import download.SlideListener;

import slide.SlideFactory;
import slide.SlideItem;

import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.view.slide.data.BlankSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.ApplyToData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.PlayEveryData;
import com.melrizo.player.vo.PlaylistMetaData;
import com.melrizo.player.vo.Playlists;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistLoader extends BaseLoader {

    private final SlideFactory slideBuilder;
    private final DisplayData displayData;
    /**
     * Null when no playback engine is given, so every emission first checks it.
     */
    protected final PublishSubject events;
    protected final boolean online;

    public PlaylistLoader(DisplayData displayData, boolean online, PlaybackEngine playbackEngine) {
        this.displayData = displayData;
        events = playbackEngine != null ? playbackEngine.getEvents() : null;
        this.online = online;
        slideBuilder = new SlideFactory(displayData);
    }

    @Override
    protected boolean checkFilesReady() {
        return filesExist(displayData.getFileUsingList());
    }

    @Override
    protected void emitEmpty() {
        if (events != null) {
            events.onNext(new LoadEvent());
        }
    }

    @Override
    protected Single createTask() {
        return Single.create(this::runLoad);
    }

    private void runLoad(SingleEmitter loadTask) {
        // Gives each slide an id of the form "<tag>_<index>", for example tag T and index 3 give
        // "T_3", so ids from different loads never collide.
        String refreshTag = String.valueOf(System.currentTimeMillis());
        String type = displayData.currentType;
        SlidesResult result;
        if ("asset".equalsIgnoreCase(type) && displayData.asset != null) {
            result = loadAssetSlides(loadTask, refreshTag, displayData.asset);
        } else if ("playlist".equalsIgnoreCase(type) && displayData.playlist != null) {
            result = loadPlaylistSlides(loadTask, refreshTag, displayData.playlist);
        } else {
            result = SlidesResult.empty();
        }

        // If the subscriber has already disposed, the result is silently dropped.
        if (!loadTask.isDisposed()) {
            loadTask.onSuccess(result);
        }
    }

    private SlidesResult loadAssetSlides(SingleEmitter loadTask, String refreshTag, Assets asset) {
        return buildSlides(loadTask, refreshTag, Collections.singletonList(asset));
    }

    private SlidesResult loadPlaylistSlides(SingleEmitter loadTask, String refreshTag, Playlists playlist) {
        // Slides are built and downloaded before the background audio, so audio progress events
        // come last. The file is kept even when the download did not succeed, while
        // hasBackgroundAudio is set only on success.
        SlidesResult slidesInfo = buildSlides(loadTask, refreshTag, playlist.assets);
        DownloadResult bgLoader = loadBackgroundMusic(loadTask, slidesInfo, playlist.options);
        if (bgLoader != null) {
            if (bgLoader.isSuccessful()) {
                slidesInfo.hasBackgroundAudio = true;
            }
            slidesInfo.backgroundAudio = bgLoader.file;
        }
        return slidesInfo;
    }

    private SlidesResult buildSlides(SingleEmitter loadTask, String refreshTag, List<Assets> assets) {
        List<SlideData> slides = new ArrayList<>();
        PlayEveryData playEveryData = null;
        long totalDuration = 0;
        if (assets != null) {
            // Taken from displayData rather than from the caller, so on the asset path it may be
            // null or a playlist that was not loaded.
            Playlists playlist = displayData.playlist;
            List<SlideData> overlaySlides = new ArrayList<>();
            boolean hasOverlayTarget = false;
            boolean hasRegularTarget = false;
            int total = assets.size();
            for (int index = 0; index < total; index++) {
                // Stops early, but the slides gathered so far still form the returned result.
                if (loadTask.isDisposed()) {
                    // Got canceled
                    break;
                }
                Assets asset = assets.get(index);
                if (isAssetSkipped(asset, playlist)) {
                    continue;
                }
                SlideItem slide = buildSlide(loadTask, slides, totalDuration, total, index, asset);
                if (slide == null) {
                    continue;
                }
                SlideData slideData = slide.getData();
                // The index is the position in the original asset list, so skipped assets leave
                // gaps in the ids.
                slideData.slideId = refreshTag + "_" + index;
                // Play-every slides add nothing to totalDuration; they are dropped unless the
                // display supports them and their settings are valid.
                if (slideData.isPlayEvery()) {
                    if (displayData.isSupportPlayEvery() && slideData.isPlayEveryValid()) {
                        overlaySlides.add(slideData);
                        if (!TextUtils.isEmpty(asset.uid)) {
                            hasOverlayTarget = true;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(asset.uid)) {
                        hasRegularTarget = true;
                    }
                    totalDuration += slideData.getDuration();
                    // One asset can expand into several slides through getSlides.
                    slides.addAll(slideData.getSlides());
                }
            }
            if (!overlaySlides.isEmpty()) {
                // Overlays are scheduled only when at least one has a uid; otherwise they keep
                // list order with no order array. If scheduling returns no slides, playEveryData
                // stays null.
                if (hasOverlayTarget) {
                    SlideScheduler.Result playEverySlides = new SlideScheduler(displayData, playlist).schedule(overlaySlides);
                    if (!playEverySlides.slides.isEmpty()) {
                        playEveryData = new PlayEveryData(playEverySlides.slides, playEverySlides.order);
                    }
                } else {
                    playEveryData = new PlayEveryData(overlaySlides, null);
                }
                // The blank slide gives the overlays a base to play over when every asset was a
                // play-every slide.
                if (slides.isEmpty()) {
                    // Create blank slide when we found play every slide
                    slides.add(new BlankSlideData(displayData));
                }
            }
            // Sync ordering needs a targeted regular slide, a playlist and at least two slides; in
            // every other case the slides keep build order and the order is null.
            if (hasRegularTarget && playlist != null && slides.size() > 1) {
                return applySyncPlay(playlist, slides, playEveryData);
            }
        }
        return SlidesResult.of(totalDuration, slides, null, playEveryData);
    }

    private SlideItem buildSlide(SingleEmitter loadTask, List<SlideData> slides, long duration, int total, int index, Assets asset) {
        // The duration argument is a snapshot taken when the slide is created, while slides is the
        // live list. Progress events pass both to SlidesResult.totalDuration along with the asset
        // count, index, progress and byte counts.
        return slideBuilder.create(asset, loadTask, new SlideListener() {

            @Override
            public void onProgress(float progress, long loaded, long fileSize) {
                if (!loadTask.isDisposed()) {
                    PublishSubject emitter = events;
                    if (emitter != null) {
                        long totalD = SlidesResult.totalDuration(duration, slides);
                        emitter.onNext(new LoadEvent(total, index, progress, loaded, fileSize, totalD));
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onReady() {
                if (!loadTask.isDisposed()) {
                    PublishSubject emitter = events;
                    if (emitter != null) {
                        long totalD = SlidesResult.totalDuration(duration, slides);
                        // Marks this asset ready with event code 2.
                        emitter.onNext(new LoadEvent(total, index, totalD, 2));
                    }
                }
            }
        });
    }

    private DownloadResult loadBackgroundMusic(SingleEmitter loadTask, SlidesResult result, Options options) {
        // The audio is downloaded through the cache only when the playlist options ask for a
        // background track; otherwise null is returned and no audio is attached.
        if (options != null && options.isBgMp3()) {
            return new FileDownloader.Builder(options.backgroundAudioAWSS3ID, loadTask)
                    .setBucket(options.bucket)
                    .setCache(true)
                    .setListener(new DownloadListener() {

                        @Override
                        public void onProgress(float progress, long loaded, long fileSize) {
                        }

                        @Override
                        public void onComplete() {
                            if (events != null) {
                                // Completion is reported with event code 3 and carries the slide
                                // result built so far.
                                events.onNext(new LoadEvent(result, 3));
                            }
                        }
                    }).build().download();
        }
        return null;
    }

    private SlidesResult applySyncPlay(Playlists playlist, List<SlideData> slides, PlayEveryData playEveryData) {
        SlideScheduler.Result syncPlay = new SlideScheduler(displayData, playlist).schedule(slides);
        // applyOrder may return null, in which case the scheduler's own slide list is used in the
        // order it was returned.
        List<SlideData> syncPlaySlides = SlideScheduler.applyOrder(syncPlay.order, syncPlay.slides);
        long totalDuration = 0;
        if (syncPlaySlides == null) {
            syncPlaySlides = syncPlay.slides;
        }
        // The total from buildSlides is discarded here: the duration is summed again, only when
        // sync play is on, and is 0 otherwise.
        if (displayData.deviceData.syncPlay) {
            for (SlideData slide : syncPlaySlides) {
                totalDuration += slide.getDuration();
            }
        }

        return SlidesResult.of(totalDuration, syncPlaySlides, syncPlay.order, playEveryData);
    }

    private boolean isAssetSkipped(Assets asset, Playlists playlists) {
        // A web asset is skipped offline unless it is marked as usable offline; this check holds
        // even without a playlist.
        if ("web".equals(asset.type) && !online && !asset.canOffline) {
            return true;
        }
        if (playlists != null) {
            // The orientation check runs only when the display size is known and the playlist sets
            // an orientation option. An asset tagged landscape is then skipped on a portrait
            // visible area, and a portrait asset on a landscape one.
            if (displayData.size != null && playlists.options != null && playlists.options.orientation != null) {
                if ("landscape".equals(asset.orientation) || "portrait".equals(asset.orientation)) {
                    boolean visibleScreenPortrait = AppUtils.isPortrait(App.getInstance().screenManager.getScreenSize(), displayData.size);
                    if ("portrait".equals(asset.orientation) != visibleScreenPortrait) {
                        return true;
                    }
                }
            }
            Targeting targeting = resolveTargeting(playlists, asset);
            DeviceData deviceData = displayData.deviceData;
            // An asset is shown only if it matches both the device id and tags and the device's
            // content tag rule.
            boolean canShow = targeting.matchesDevice(deviceData.deviceId, deviceData.tags);
            if (!canShow) {
                return true;
            }
            return !targeting.matchesContentRule(displayData.deviceData.contentTagRule);
        }
        return false;
    }

    private Targeting resolveTargeting(Playlists playlists, Assets asset) {
        // Each field falls back in turn: the asset's own value, then the playlist metadata for its
        // uid, then the playlist-wide value. applyTo counts as missing when its currentApplyTo is
        // empty, but an empty tag list still counts as set. Without playlist options, the asset's
        // own values are used unchanged.
        ApplyToData applyToData = asset.applyToData;
        List<String> targetTags = asset.targetTags;
        if (playlists.options != null) {
            PlaylistMetaData playlistMetaData = findPlaylistMeta(playlists, asset);
            if (playlistMetaData != null) {
                if (applyToData == null || TextUtils.isEmpty(applyToData.currentApplyTo)) {
                    applyToData = playlistMetaData.applyToData;
                }
                if (targetTags == null) {
                    targetTags = playlistMetaData.targetTags;
                }
            }
            if (applyToData == null || TextUtils.isEmpty(applyToData.currentApplyTo)) {
                applyToData = playlists.options.applyToData;
            }
            if (targetTags == null) {
                targetTags = playlists.targetTags;
            }
        }
        return new Targeting(applyToData, targetTags);
    }


    private PlaylistMetaData findPlaylistMeta(Playlists playlist, Assets asset) {
        // Assets without a uid never get per-asset playlist metadata.
        if (asset.uid != null) {
            return playlist.options.findMetaData(asset.uid);
        }
        return null;
    }
}
