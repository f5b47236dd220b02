/*
 * Opens a kiosk session as the fragment that fills the activity's content area. Player switches go
 * to it only when the session matches, and closing removes it.
 */
package kiosk;

import androidx.fragment.app.FragmentActivity;

import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;

import fragments.FragmentUtils;

public class KioskManager {

    private final FragmentActivity activity;
    private KioskFragment kioskFragment;

    public KioskManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void openSession(KioskSession session) {
        kioskFragment = KioskFragment.newInstance(session);
        FragmentUtils.replaceFragment(activity.getSupportFragmentManager(), kioskFragment, android.R.id.content);
    }

    public void openPlayer(String sid, KioskPlayer player) {
        // Compares the session's sid; a call for another session, or with none open, does nothing.
        if (kioskFragment != null && kioskFragment.session.sid.equals(sid)) {
            kioskFragment.showPlayer(player);
        }
    }

    // Back to the session's first player; one not handed its session yet uses the open one.
    public void returnToSession(String sid, KioskPlayer player, KioskSession session) {
        if (kioskFragment != null) {
            // The chosen session must have at least one player.
            openPlayer(sid, (session != null ? session : kioskFragment.session).players.get(0));
        }
    }

    public void closeKiosk() {
        if (kioskFragment != null) {
            FragmentUtils.removeFragment(activity.getSupportFragmentManager(), kioskFragment);
            // Cleared so that later calls do nothing until openSession runs again.
            kioskFragment = null;
        }
    }

    public String getNextPlayerId(String sessionId) {
        // Unlike openPlayer, this compares the session id, not the sid, and gives null when no
        // session is open or the session differs.
        if (kioskFragment == null || !kioskFragment.session.id.equals(sessionId)) {
            return null;
        }
        return kioskFragment.getNextPlayerId();
    }
}
