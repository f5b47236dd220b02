/*
 * Shows one kiosk player's content inside a parent kiosk fragment and drives its navigation bar.
 * onCreate reads the player from the arguments and builds the view model. setupViews wires the
 * touch overlay and the navigation bar, and observeViewModel reacts to posted content and exit
 * requests. Content goes into the content container as a child fragment: a display fragment for
 * loaded display data, or a web fragment for a URL. The navigation buttons move between session
 * players through the activity's kiosk manager for Melrizo app players, and through WebView
 * history for other players. The parent fragment is told when content is shown and when the player
 * is touched.
 */
package com.melrizo.player.view.kioskplayer;

import kiosk.KioskComponent;
import kiosk.KioskFragment;
import kiosk.KioskPlayerViewModelFactory;
import kiosk.KioskWebFragment;

import resources.LayoutIds;

import databinding.KioskPlayerBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.view.base.BaseFragment;
import com.melrizo.player.view.base.ComponentProvider;
import com.melrizo.player.view.base.NavigationControls;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.kioskplayer.KioskPlayerViewModel.ContentSource;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;

import device.DeviceProvider;
import fragments.FragmentUtils;
import scheduler.SchedulerProvider;

public class KioskPlayerFragment extends BaseFragment<KioskPlayerBinding, KioskPlayerViewModel, KioskComponent> implements KioskNavLayout.NavListener, KioskNavLayout.ActionListener {

    /**
     * These four are handed to the view model factory in onCreate, so they must be set before
     * onCreate runs.
     */
    Context context;
    SchedulerProvider scheduler;
    DeviceProvider deviceProvider;
    RequestProxy requests;
    CacheDatabase cacheDatabase;

    /**
     * Stays null until setSession is called. While it is null there is no next session player, so
     * forward does nothing and the next button stays off.
     */
    public KioskSession session;
    private KioskPlayerViewModel viewModel;

    /**
     * The player is stored under "KIOSK_PLAYER_KEY" and read back in onCreate with the same key, so the
     * two must stay in step.
     */
    public static KioskPlayerFragment newInstance(KioskPlayer player) {
        Bundle b = new Bundle();
        b.putSerializable("KIOSK_PLAYER_KEY", player);
        KioskPlayerFragment f = new KioskPlayerFragment();
        f.setArguments(b);
        return f;
    }

    //region override methods
    @Override
    protected void injectComponent(KioskComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.KIOSK_PLAYER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance.
        KioskPlayer player = (KioskPlayer) requireArguments().getSerializable("KIOSK_PLAYER_KEY");
        // ViewModelProvider scoped to this fragment hands back the existing view model when the
        // fragment is recreated, so the player passed to the factory only counts the first time.
        viewModel = new ViewModelProvider(this, new KioskPlayerViewModelFactory(context, scheduler, deviceProvider, requests, cacheDatabase, player))
                .get(KioskPlayerViewModel.class);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        binding.setViewModel(viewModel);
        binding.touchView.setOnTouchListener(this::onContentTouch);
        // Runs before the listeners are attached, so navigation setup cannot call back into this
        // fragment.
        updateNavigation(viewModel.player);
        binding.navLayout.setListeners(this, this);
    }

    @Override
    protected void observeViewModel() {
        viewModel.content.observe(getViewLifecycleOwner(), this::handleContent);
        viewModel.exitRequest.observe(getViewLifecycleOwner(), this::onExitRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected KioskComponent createComponent() {
        return KioskComponentFactory.builder()
                .appComponent(((ComponentProvider)activity).getComponent().getAppComponent())
                .build();
    }

    @Override
    protected KioskPlayerViewModel getViewModel() {
        return viewModel;
    }
    //endregion

    public KioskPlayer getPlayer() {
        return viewModel.player;
    }

    public void setSession(KioskSession session) {
        this.session = session;
        refreshNavButtons();
    }

    /**
     * Returning false lets the touch pass on to the content underneath once content is posted.
     * Returning true consumes it while nothing has been posted yet.
     */
    private boolean onContentTouch(View v, MotionEvent ev) {
        if (viewModel.content.getValue() != null) {
            notifyFragmentTouched();
            return false;
        }
        return true;
    }

    /**
     * With no child fragment yet, this shows the stored content now, since handleContent skips it
     * while the player is not current. With a child already present, it turns that child's
     * prev/next controls off and tells the parent the content is shown.
     */
    public void updatePlayer(KioskPlayer player) {
        Fragment f = getChildFragmentManager().findFragmentById(binding.contentContainer.getId());
        if (f == null) {
            ContentSource src = viewModel.content.getValue();
            if (src != null) {
                showContent(src);
                notifyFragmentContent();
            }
        } else {
            setFragmentControls(false, false);
            notifyFragmentContent();
        }
        updateNavigation(player);
    }

    private void updateNavigation(KioskPlayer player) {
        KioskNavLayout navView = binding.navLayout;
        // An icon position of "none" hides the bar completely, so no buttons are configured or
        // refreshed.
        if ("none".equals(player.iconPos)) {
            navView.setVisibility(View.GONE);
            return;
        }
        navView.setVisibility(View.VISIBLE);
        KioskNavLayout.Config config = KioskNavLayout.Config.fromPlayer(player);
        navView.setup(config, binding.rootLayout);
        refreshNavButtons();
    }

    /**
     * Content is placed right away only when this player is the parent's current player or the
     * content needs a WebView. For example, display data for a non-web asset on an inactive player
     * is held back until updatePlayer. The parent is notified only when the player is active.
     */
    private void handleContent(ContentSource contentSource) {
        boolean fragmentActive = isPlayerFragmentActive();
        boolean needsWebView = contentSource.needsWebView();
        if (fragmentActive || needsWebView) {
            showContent(contentSource);
            if (fragmentActive) {
                notifyFragmentContent();
            }
        }
    }

    /**
     * Returns false when the parent is not a KioskFragment, even if a player is set.
     */
    private boolean isPlayerFragmentActive() {
        KioskPlayer player = viewModel.player;
        if (player != null) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof KioskFragment) {
                return ((KioskFragment) fragment).isCurrentPlayer(player);
            }
        }
        return false;
    }

    /**
     * Display data wins over a URL. A source holding neither leaves the container as it is.
     */
    private void showContent(ContentSource src) {
        if (src.displayData != null) {
            FragmentUtils.replaceFragment(getChildFragmentManager(), DisplayFragment.newInstance(src.displayData, false, false), binding.contentContainer.getId());
        } else if (src.url != null) {
            FragmentUtils.replaceFragment(getChildFragmentManager(), KioskWebFragment.newInstance(src.url), binding.contentContainer.getId());
        }
    }

    private void notifyFragmentContent() {
        Fragment f = getParentFragment();
        if (f instanceof KioskFragment) {
            ((KioskFragment) f).onPlayerContentShown(viewModel.player);
        }
    }

    /**
     * Null and false values are ignored; only true leads back to the session.
     */
    private void onExitRequest(Boolean b) {
        if (b != null && b) {
            launchKioskPlayer();
        }
    }

    private void notifyFragmentTouched() {
        Fragment f = getParentFragment();
        if (f instanceof KioskFragment) {
            ((KioskFragment)f).onPlayerTouched(viewModel.player);
        }
    }

    /**
     * Does nothing outside MainActivity. The session may still be null when it is passed along.
     */
    public void launchKioskPlayer() {
        if (activity instanceof MainActivity) {
            KioskPlayer player = viewModel.player;
            ((MainActivity)activity).kioskManager.returnToSession(player.sid, player, session);
        }
    }

    //region KioskNavLayout interfaces
    @Override
    public void onNavRefresh() {

    }

    @Override
    public void onNavClose() {

    }

    @Override
    public void onHome() {
        // A Melrizo app player closes the whole kiosk from home; other players return to the
        // session.
        if (getPlayer().isMelrizoApp())
            closeKiosk();
        else
            launchKioskPlayer();

    }

    @Override
    public void onBack() {
        if (getPlayer().isMelrizoApp()) {
            launchKioskPlayer();
        } else {
            notifyFragmentTouched();
            WebView webView = findWebView();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * The MainActivity cast below is reached only when getSessionPlayer returned non-null, which
     * requires the activity to be a MainActivity.
     */
    @Override
    public void onForward() {
        notifyFragmentTouched();
        if (getPlayer().isMelrizoApp()) {
            KioskPlayer p = getSessionPlayer();
            if (p != null && session != null) {
                ((MainActivity)activity).kioskManager.openPlayer(session.sid, p);
            }
        } else {
            WebView webView = findWebView();
            if (webView != null && webView.canGoForward()) {
                webView.goForward();
            }
        }
    }
    //endregion
    public void closeKiosk() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).kioskManager.closeKiosk();
        }
    }

    /**
     * Controls are forwarded only to a NavigationControls or KioskWebFragment child. The bar is
     * refreshed in every case.
     */
    public void setFragmentControls(boolean prev, boolean next) {
        Fragment fragment = getChildFragmentManager().findFragmentById(binding.contentContainer.getId());
        if (fragment instanceof NavigationControls) {
            ((NavigationControls)fragment).setControls(prev, next);
        } else if (fragment instanceof KioskWebFragment) {
            ((KioskWebFragment)fragment).setControls(prev, next);
        }
        refreshNavButtons();
    }

    public void showOrDismissContent() {
        ContentSource src = viewModel.content.getValue();
        if (src != null && src.needsWebView()) {
            // Web content stays in place: prev is turned on, and next only when there is no
            // session.
            setFragmentControls(true, session == null);
        } else {
            Fragment f = getChildFragmentManager().findFragmentById(binding.contentContainer.getId());
            if (f != null) {
                FragmentUtils.removeFragment(getChildFragmentManager(), f);
            }
        }
    }

    public void refreshNavIfWeb() {
        if (!getPlayer().isMelrizoApp())
            refreshNavButtons();
    }

    /**
     * For Melrizo app players, prev is always on and next depends on whether the session has a
     * next player. For other players the buttons mirror the WebView's back and forward history,
     * and both are off when no WebView is found. Players that hide navigation are skipped
     * entirely.
     */
    private void refreshNavButtons() {
        KioskPlayer player = viewModel.player;
        if (!player.isShowNavigation())
            return;
        boolean prev = false;
        boolean next = false;
        if (player.isMelrizoApp()) {
            prev = true;
            next =  getSessionPlayer() != null;
        } else {
            WebView wv = findWebView();
            if (wv != null) {
                prev = wv.canGoBack();
                next = wv.canGoForward();
            }
        }
        binding.navLayout.updateButtons(prev, next);
    }

    /**
     * Returns null when the container is empty or holds some other fragment type.
     */
    private WebView findWebView() {
        Fragment fragment = getChildFragmentManager().findFragmentById(binding.contentContainer.getId());
        if (fragment instanceof DisplayFragment) {
            return ((DisplayFragment) fragment).getWebView();
        }
        if (fragment instanceof KioskWebFragment) {
            return ((KioskWebFragment) fragment).getWebView();
        }
        return null;
    }

    /**
     * Asks the kiosk manager for the next player id in the session and looks that id up in the
     * session. Returns null when the activity is not a MainActivity, there is no session, or there
     * is no next id.
     */
    private KioskPlayer getSessionPlayer() {
        if (activity instanceof MainActivity) {
            if (session != null) {
                String playerId = ((MainActivity)activity).kioskManager.getNextPlayerId(session.id);
                if (playerId != null)
                    return session.getKioskPlayerById(playerId);
            }
        }
        return null;
    }
}
