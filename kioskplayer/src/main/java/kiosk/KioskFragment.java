/*
 * Reads its session from the arguments, starts on the first player and keeps one child player
 * fragment per player id inside its own frame. showPlayer hides every other child, then either
 * adds a new child or shows and updates the cached one. KioskManager calls in here to switch
 * players and to ask for the next player id.
 */
package kiosk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melrizo.player.R;
import com.melrizo.player.view.kioskplayer.KioskPlayerFragment;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;

import java.util.HashMap;
import java.util.Map;

/**
 * A kiosk session: the current player shows; the players opened before stay, hidden.
 */
public class KioskFragment extends Fragment {

    public KioskSession session;
    private KioskPlayer current;
    /**
     * Keyed by player id; entries are never removed, so a player opened again reuses its fragment
     * and its state.
     */
    private final Map<String, KioskPlayerFragment> players = new HashMap<>();

    public static KioskFragment newInstance(KioskSession session) {
        Bundle b = new Bundle();
        b.putSerializable("KIOSK_SESSION_KEY", session);
        KioskFragment f = new KioskFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; otherwise
        // requireArguments throws.
        session = (KioskSession) requireArguments().getSerializable("KIOSK_SESSION_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(requireContext());
        // showPlayer adds children to this id, so the frame needs it before the first transaction.
        layout.setId(R.id.kiosk_players);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session must have at least one player, or get(0) throws.
        showPlayer(session.players.get(0));
    }

    public void showPlayer(KioskPlayer player) {
        current = player;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Looked up before the loop so the loop can skip it; on first show it is null and every
        // cached child is hidden.
        KioskPlayerFragment shown = players.get(player.id);
        for (KioskPlayerFragment fragment : players.values()) {
            if (fragment != shown) {
                transaction.hide(fragment);
                fragment.showOrDismissContent();
            }
        }
        if (shown == null) {
            shown = KioskPlayerFragment.newInstance(player);
            players.put(player.id, shown);
            transaction.add(R.id.kiosk_players, shown);
        } else {
            transaction.show(shown);
            shown.updatePlayer(player);
        }
        // commit is asynchronous, so a newly added child gets its view on a later main-thread
        // pass.
        transaction.commit();
    }

    public boolean isCurrentPlayer(KioskPlayer player) {
        return current != null && current.id.equals(player.id);
    }

    public String getNextPlayerId() {
        // With players [p0, p1, p2] and p1 current, the index is 1 + 1 = 2, which is below 3, so
        // the result is p2's id. With p2 current it is 3, which gives null. An id not in the
        // session gives indexOf(null) = -1, so the result is p0's id. A player must have been
        // shown first, or current is null.
        int index = session.players.indexOf(session.getKioskPlayerById(current.id)) + 1;
        return index < session.players.size() ? session.players.get(index).id : null;
    }

    public void onPlayerContentShown(KioskPlayer player) {
        // The player must already have a fragment from showPlayer; otherwise the lookup gives
        // null.
        players.get(player.id).setSession(session);
    }

    // A touch may have moved a web player in its history.
    public void onPlayerTouched(KioskPlayer player) {
        players.get(player.id).refreshNavIfWeb();
    }
}
