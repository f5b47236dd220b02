/*
 * Robolectric tests that drive the main activity's kiosk. They poll with await for the current
 * player fragment and its content, then check what plays, the nav bar, the offline fallback, web
 * history and going home. The start session is expected to open pl-1 playing a1, with forward
 * leading to as-1 and a web player third.
 */
package com.melrizo.player.view.kioskplayer;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.melrizo.player.App;
import com.melrizo.player.R;
import com.melrizo.player.ServerTest;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.*;

import org.junit.*;
import org.robolectric.Robolectric;

import java.util.Arrays;

import kiosk.KioskFragment;
import kiosk.KioskWebFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class KioskPlayerFragmentTest extends ServerTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private KioskFragment kiosk() {
        return (KioskFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Hidden players stay among the children, so a match needs the id, the current-player check
     * and a created view. Every child is cast to KioskPlayerFragment.
     */
    private KioskPlayerFragment player(String id) throws InterruptedException {
        return await(() -> {
            for (Fragment f : kiosk().getChildFragmentManager().getFragments()) {
                KioskPlayer player = ((KioskPlayerFragment) f).getPlayer();
                if (player.id.equals(id) && kiosk().isCurrentPlayer(player) && f.getView() != null) {
                    return (KioskPlayerFragment) f;
                }
            }
            return null;
        });
    }

    /**
     * Keeps polling while the container is empty or holds another content type, for example before
     * the content transaction commits.
     */
    private <T> T content(KioskPlayerFragment p, Class<T> type) throws InterruptedException {
        return await(() -> {
            Fragment f = p.getChildFragmentManager().findFragmentById(R.id.contentContainer);
            return type.isInstance(f) ? type.cast(f) : null;
        });
    }

    private String playing(String playerId) throws InterruptedException {
        DisplayFragment display = content(player(playerId), DisplayFragment.class);
        // Waits until the display has a current slide, then gives that slide's asset id.
        return await(display::getCurrentSlide).asset.id;
    }

    private static View view(KioskPlayerFragment p, int id) {
        return p.requireView().findViewById(id);
    }

    private static boolean touch(KioskPlayerFragment p) {
        // Sends a synthetic ACTION_DOWN at (1, 1) and returns whether the touch view consumed it.
        return view(p, R.id.touchView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void startPlaysTheSessionAndAppPlayersMoveThroughItOrFallBack() throws InterruptedException {
        assertEquals("a1", playing("pl-1"));
        KioskNavLayout nav = (KioskNavLayout) view(player("pl-1"), R.id.navLayout);
        // Children 1 and 2 of the nav layout must both be enabled on the first player.
        assertTrue(nav.isShown() && nav.getChildAt(1).isEnabled() && nav.getChildAt(2).isEnabled());
        // The display's engine loads again when the device's storage setting changes.
        DisplayFragment display = content(player("pl-1"), DisplayFragment.class);
        SlideData slide = display.getCurrentSlide();
        Device device = App.getInstance().deviceProvider.getDevice();
        // Turning on external storage and setting the device again should make the display build a
        // new slide object; the wait ends on a different object, not necessarily a different
        // asset.
        device.externalStorage = true;
        App.getInstance().deviceProvider.setDevice(device);
        await(() -> display.getCurrentSlide() != slide ? true : null);

        // Forward from the playlist opens as-1, and Back returns to pl-1, which is again at a1.
        player("pl-1").onForward();
        assertEquals("as-1", playing("as-1"));
        player("as-1").onBack();
        assertEquals("a1", playing("pl-1"));

        // With the server down, the cached playlist plays, and an uncached asset returns to the session.
        server.stop();
        KioskSession session = new KioskSession();
        session.id = "ks-2";
        session.sid = "session-2";
        // Both players come from kioskPlayer below, so iconPos is "none" and the nav is expected
        // to be GONE.
        session.players = Arrays.asList(kioskPlayer("playlist", "pl-1"), kioskPlayer("asset", "as-2"));
        activity.kioskManager.openSession(session);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("a1", playing("pl-1"));
        assertEquals(View.GONE, view(player("pl-1"), R.id.navLayout).getVisibility());
        // as-2 cannot download with the server stopped, so pl-1 must still be the current player
        // playing a1.
        activity.kioskManager.openPlayer("session-2", session.players.get(1));
        assertEquals("a1", playing("pl-1"));
        // Index 1 relies on child order: pl-1 was added first in the new session and as-2 second.
        KioskPlayerFragment failed = (KioskPlayerFragment) kiosk().getChildFragmentManager().getFragments().get(1);
        assertTrue(failed.getPlayer().id.equals("as-2") && touch(failed));

        // Home on the first player should close the kiosk; the wait ends when no fragment fills
        // the content area.
        player("pl-1").onHome();
        await(() -> kiosk() == null ? true : null);
    }

    @Test
    public void webPlayerFollowsItsHistoryAndGoesHomeToTheSession() throws InterruptedException {
        // The start session's third player is expected to be a web player.
        KioskPlayer webPlayer = kiosk().session.players.get(2);
        activity.kioskManager.openPlayer(webPlayer.sid, webPlayer);
        KioskPlayerFragment p = player("web-1");
        WebView web = content(p, KioskWebFragment.class).getWebView();
        assertEquals(webPlayer.url, web.getUrl());
        // Robolectric's WebView loads nothing: the visit to a second page is put in its history.
        shadowOf(web).pushEntryToHistory(webPlayer.url);
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/next.html");
        // A touch on a web player is not consumed, yet it must refresh the nav so that Back is
        // enabled for the pushed history.
        assertFalse(touch(p));
        assertTrue(((KioskNavLayout) view(p, R.id.navLayout)).getChildAt(1).isEnabled());

        // Back and Forward move the WebView between the two pushed entries.
        p.onBack();
        assertEquals(webPlayer.url, web.getUrl());
        p.onForward();
        assertEquals("http://127.0.0.1/next.html", web.getUrl());
        // Home from the web player returns to the session's first player.
        p.onHome();
        assertEquals("a1", playing("pl-1"));
    }

    /**
     * Builds app-kind players with a non-null id, so they count as Melrizo content, all under sid
     * session-2 with navigation hidden.
     */
    private static KioskPlayer kioskPlayer(String type, String id) {
        KioskPlayer player = new KioskPlayer();
        player.kind = "app";
        player.type = type;
        player.id = id;
        player.sid = "session-2";
        player.iconPos = "none";
        return player;
    }
}
