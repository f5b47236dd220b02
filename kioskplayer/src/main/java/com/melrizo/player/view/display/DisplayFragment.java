/*
 * Shows a loading status while PlaybackEngine loads, then cycles the loaded slides on a
 * main-thread handler timer. Along the way it inserts play-every overlays after their counts,
 * loops background audio and steps on remote keys. The engine hands its result to play; step then
 * picks the next slide, shows it in the image view or the web view and schedules itself after the
 * slide's duration. nextOverlay shares the position, shown and overlay counters with step, and
 * onDestroyView undoes all of it.
 */
package com.melrizo.player.view.display;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.playback.LoadEvent;
import app.playback.PlaybackEngine;
import app.playback.SlidesResult;

import com.melrizo.player.util.Logger;
import com.melrizo.player.view.base.NavigationControls;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.PlayEveryData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Shows load progress, then plays the slides in a loop with the play-every slides between them.
 */
public class DisplayFragment extends Fragment implements NavigationControls {

    /**
     * Every slide timer goes through this handler, so removing its callbacks stops the loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackEngine engine;
    private Disposable events;
    private TextView status;
    private ImageView image;
    private WebView webView;
    private MediaPlayer audio;
    private SlidesResult result;
    private SlideData current;
    /**
     * Index into result.slides; it is -1 before the first step.
     */
    private int position;
    /**
     * Regular slides shown so far; overlays do not count.
     */
    private int shown;
    /**
     * Value of shown when the last overlay ran; it blocks a second overlay until another regular
     * slide is shown.
     */
    private int overlayShownAt;
    /**
     * Counts overlays shown; taken modulo the overlay count, it picks the next overlay.
     */
    private int overlayIndex;
    /**
     * 0 when muted, otherwise 1, applied to both audio channels.
     */
    private float volume;
    private boolean prev;
    private boolean next;

    public static DisplayFragment newInstance(DisplayData displayData, boolean offline, boolean muted) {
        Bundle b = new Bundle();
        b.putSerializable("DISPLAY_DATA_KEY", displayData);
        b.putBoolean("OFFLINE_KEY", offline);
        b.putBoolean("MUTED_KEY", muted);
        DisplayFragment f = new DisplayFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        volume = args.getBoolean("MUTED_KEY") ? 0 : 1;
        FrameLayout root = new FrameLayout(requireContext());
        root.addView(image = new ImageView(requireContext()));
        root.addView(webView = new WebView(requireContext()));
        root.addView(status = new TextView(requireContext()));
        status.setTextColor(0xFFFFFFFF);
        // Focusable so that the key listener receives remote keys; only ACTION_DOWN is handled, so
        // one press moves one step.
        root.setFocusable(true);
        root.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && onKey(keyCode));
        // play is the engine's result callback; events are observed on the main thread because
        // they update the status view.
        engine = new PlaybackEngine((DisplayData) args.getSerializable("DISPLAY_DATA_KEY"), !args.getBoolean("OFFLINE_KEY"), this::play);
        events = engine.getEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLoadEvent);
        engine.start();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Timers are dropped first so that no pending step runs against views being torn down.
        handler.removeCallbacksAndMessages(null);
        events.dispose();
        engine.stop();
        if (audio != null) {
            audio.release();
        }
    }

    private void onLoadEvent(LoadEvent event) {
        // Types below 3 update the status: 0 shows Loading, and 1 and 2 show the step and the
        // percent, e.g. index 1 of 4 at 0.5 shows "Loading 2/4 50%".
        if (event.type < 3) {
            status.setText(event.type == 0 ? "Loading" : "Loading " + (event.index + 1) + "/" + event.total
                    + " " + Math.round(event.progress * 100) + "%");
        }
    }

    private void play(SlidesResult result) {
        this.result = result;
        // Resetting the counters restarts the cycle, so step(1) lands on slide 0.
        position = -1;
        shown = 0;
        overlayShownAt = 0;
        status.setText(null);
        // The audio player is created only once; a later result keeps the track already playing.
        if (result.hasBackgroundAudio && audio == null) {
            try {
                audio = new MediaPlayer();
                audio.setDataSource(result.backgroundAudio.getPath());
                audio.setLooping(true);
                audio.setVolume(volume, volume);
                // Playback starts only after the asynchronous preparation completes.
                audio.setOnPreparedListener(MediaPlayer::start);
                audio.prepareAsync();
            } catch (Exception e) {
                Logger.log("DisplayFragment: background audio failed: " + e);
            }
        }
        // An empty slide list leaves the screen idle with no timer.
        if (!result.slides.isEmpty()) {
            step(1);
        }
    }

    private void step(int direction) {
        handler.removeCallbacksAndMessages(null);
        // Overlays are checked first whatever the direction, and showing one does not move
        // position.
        current = nextOverlay();
        if (current == null) {
            // Adding size keeps the index non-negative: position 0 stepping -1 over 3 slides gives
            // 2, and -1 stepping 1 gives 0.
            position = (position + direction + result.slides.size()) % result.slides.size();
            current = result.slides.get(position);
            shown++;
        }
        Assets asset = current.asset;
        boolean web = asset != null && (asset.isWeb() || asset.isSplitScreen());
        webView.setVisibility(web ? View.VISIBLE : View.GONE);
        // Web slides and slides without an asset clear the image; all others decode current.file,
        // which must not be null.
        image.setImageBitmap(asset == null || web ? null : BitmapFactory.decodeFile(current.file.getPath()));
        if (web) {
            webView.loadUrl(asset.url);
        }
        // Duration is in seconds; a duration of 5 schedules the next step after 5000 ms.
        handler.postDelayed(() -> step(1), current.getDuration() * 1000);
    }

    private SlideData nextOverlay() {
        PlayEveryData data = result.playEveryData;
        // With no play-every data, or with an overlay already shown at this count, a regular slide
        // follows.
        if (data == null || shown == overlayShownAt) {
            return null;
        }
        // Picks overlays in turn, going through order when it is present.
        int index = overlayIndex % data.slides.size();
        SlideData overlay = data.slides.get(data.order != null ? data.order.get(index) : index);
        // Example with playEveryCount 2: regular slides 1 and 2 show, then at shown 2 the overlay;
        // the next step finds shown equal to overlayShownAt and shows slide 3.
        if (shown % overlay.asset.playEveryCount != 0) {
            return null;
        }
        overlayShownAt = shown;
        overlayIndex++;
        return overlay;
    }

    private boolean onKey(int keyCode) {
        // A key counts only if setControls allowed its direction; other keys return false so they
        // are passed on.
        int steps = keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && prev ? -1 : keyCode == KeyEvent.KEYCODE_MEDIA_NEXT && next ? 1 : 0;
        if (steps == 0 || result == null || result.slides.isEmpty()) {
            return false;
        }
        step(steps);
        return true;
    }

    public SlideData getCurrentSlide() {
        return current;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setControls(boolean prev, boolean next) {
        this.prev = prev;
        this.next = next;
    }
}
