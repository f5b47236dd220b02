/*
 * Loads what a kiosk player displays and publishes it through LiveData for the fragment. create
 * starts the load. For Melrizo content, the player's embedded asset or playlist is used when
 * present; otherwise it is fetched, cached, downloaded, and replaced by the cached copy on error,
 * before being turned into display data. A web link is published as a URL source. Load failures
 * set exitRequest to true so the fragment can return to the session. ContentSource carries either
 * a URL or display data.
 */
package com.melrizo.player.view.kioskplayer;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import download.AssetDownloadTask;
import download.PlaylistDownloadTask;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.data.local.room.CacheObject;
import com.melrizo.player.util.Logger;
import com.melrizo.player.view.base.BaseViewModel;
import com.melrizo.player.view.base.Navigator;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.Playlists;

import device.DeviceProvider;
import scheduler.SchedulerProvider;

public class KioskPlayerViewModel extends BaseViewModel<Navigator> {

    private final RequestProxy requests;
    private final CacheDatabase cacheDatabase;
    private final DeviceProvider deviceProvider;
    /**
     * True from subscription until the load chain ends, whether it succeeds or fails.
     */
    public final ObservableBoolean loading = new ObservableBoolean(false);
    public final MutableLiveData<ContentSource> content = new MutableLiveData<>();
    public final MutableLiveData<Boolean> exitRequest = new MutableLiveData<>();

    /**
     * Mutable: the fetched asset or playlist is written into it, so later getDisplayData calls
     * reuse it.
     */
    public final KioskPlayer player;

    public KioskPlayerViewModel(Context context, SchedulerProvider scheduler, DeviceProvider deviceProvider, RequestProxy requests, CacheDatabase cacheDatabase, KioskPlayer player) {
        super(context, scheduler);
        this.deviceProvider = deviceProvider;
        this.requests = requests;
        this.cacheDatabase = cacheDatabase;
        this.player = player;
    }
    //region static class ContentSource
    static class ContentSource {
        final String url;
        final DisplayData displayData;

        ContentSource(String url, DisplayData displayData) {
            this.url = url;
            this.displayData = displayData;
        }

        static ContentSource ofDisplay(DisplayData displayData) {
            return new ContentSource(null, displayData);
        }

        static ContentSource ofUrl(String url) {
            return new ContentSource(url, null);
        }

        /**
         * A URL always needs a WebView, and so does display data of type "asset" whose asset is
         * web or split-screen. For example, playlist display data returns false.
         */
        public boolean needsWebView() {
            if (url != null)
                return true;
            if (displayData == null)
                return false;
            if (!"asset".equals(displayData.currentType))
                return false;
            if (displayData.asset == null)
                return false;
            return displayData.asset.isWeb() || displayData.asset.isSplitScreen();
        }
    }
    //end
    //region override methods
    @Override
    public void create() {
        super.create();
        startLoading();
    }
    //endregion

    private void startLoading() {
        // Only Melrizo content goes through the asynchronous load. A web link is posted straight
        // away. Any other player kind posts nothing, so content stays null and loading stays
        // false.
        if (player.isMelrizoContent()) {
            // loadContent() runs while the chain is being built, so the device lookup and any
            // embedded getDisplayData call happen on the calling thread. Only the subscribed work
            // runs on the io scheduler, and results are delivered on the main thread.
            addDisposable(loadContent()
                    .doOnSubscribe(this::showLoading)
                    .doFinally(this::hideLoading)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::postContent, this::onLoadError));
        } else if (player.isWebLink()) {
            content.postValue(ContentSource.ofUrl(player.url));
        }
    }

    private void onLoadError(Throwable t) {
        // Any load failure ends the player through an exit request rather than showing partial
        // content.
        Logger.log("KioskPlayerViewModel::loadContent: error loading content " + t);
        exitRequest.postValue(true);
    }

    private void postContent(DisplayData displayData) {
        content.postValue(ContentSource.ofDisplay(displayData));
    }

    private void hideLoading() {
        loading.set(false);
    }

    private void showLoading(Disposable d) {
        loading.set(true);
    }

    /**
     * A missing device, or a player type other than "asset" or "playlist", becomes an error
     * Single, which leads to an exit request.
     */
    private Single<DisplayData> loadContent() {
        DeviceData deviceData = loadDeviceData();
        if (deviceData == null)
            return Single.error(new Exception("Device data is null"));
        if ("asset".equals(player.type)) {
            return loadAssetContent(deviceData);
        } else if ("playlist".equals(player.type)) {
            return loadPlaylistContent(deviceData);
        } else {
            return Single.error(new Exception("Not support type: " + player.type));
        }
    }

    private Single<DisplayData> loadPlaylistContent(DeviceData deviceData) {
        if (player.playlist != null) {
            return Single.just(player.getDisplayData(deviceData));
        }
        // Steps run in this order: fetch, cache the fresh copy, then wait for its download. An
        // error at any of these steps is replaced by the cached playlist before display data is
        // built.
        return requests.fetchPlaylist(player.id)
                .map(this::cachePlaylists)
                .flatMap(KioskPlayerViewModel::waitForPlaylists)
                // on error, fall back to the cached copy
                .onErrorReturn(this::loadCachedPlaylists)
                .map(p -> setPlaylistDisplay(deviceData, p));
    }

    private DisplayData setPlaylistDisplay(DeviceData deviceData, Playlists p) {
        player.playlist = p;
        return player.getDisplayData(deviceData);
    }

    private Playlists loadCachedPlaylists(Throwable t) {
        return findCachedPlaylists(player.id);
    }

    /**
     * Waits for the download task and then emits the same playlist, discarding the task's own
     * result.
     */
    private static SingleSource<Playlists> waitForPlaylists(Playlists p) {
        return new PlaylistDownloadTask(p)
                .execute().map(b -> p);
    }

    private Playlists cachePlaylists(Playlists p) {
        saveToCache(CacheObject.fromPlaylist(p));
        return p;
    }

    private Single<DisplayData> loadAssetContent(DeviceData deviceData) {
        if (player.asset != null) {
            return Single.just(player.getDisplayData(deviceData));
        }
        return requests.fetchAsset(player.id)
                .map(this::cacheAsset)
                .flatMap(KioskPlayerViewModel::waitForAssets)
                // on error, fall back to the cached copy
                .onErrorReturn(this::loadCachedAsset)
                .map(a -> setAssetDisplay(deviceData, a));
    }

    private static SingleSource<Assets> waitForAssets(Assets a) {
        // The second argument is passed as false, while the playlist task takes no extra flag.
        return new AssetDownloadTask(a, false)
                .execute().map(b -> a);
    }

    private DisplayData setAssetDisplay(DeviceData deviceData, Assets a) {
        player.asset = a;
        return player.getDisplayData(deviceData);
    }

    private Assets loadCachedAsset(Throwable t) {
        return findCachedAsset(player.id);
    }

    private Assets findCachedAsset(String id) {
        // Assets and playlists are looked up with different kind numbers, 2 here and 3 for
        // playlists.
        CacheObject co = cacheDatabase.cacheDao().findCacheObject(id, 2);
        return co == null ? null : co.toAsset();
    }

    private Playlists findCachedPlaylists(String id) {
        CacheObject co = cacheDatabase.cacheDao().findCacheObject(id, 3);
        return co == null ? null : co.toPlaylist();
    }

    private Assets cacheAsset(Assets a) {
        saveToCache(CacheObject.fromAsset(a));
        return a;
    }

    /**
     * Insert failures are swallowed, so a cache write never breaks the load chain.
     */
    private void saveToCache(CacheObject cacheObject) {
        try {
            cacheDatabase.cacheDao().insertCacheObjects(cacheObject);
        } catch (Exception e) {

        }
    }

    /**
     * A null device gives null, which loadContent turns into an error.
     */
    private DeviceData loadDeviceData() {
        Device device = deviceProvider.getDevice();
        if (device == null) {
            return null;
        }
        return DeviceData.fromKioskPlayer(device);
    }
}
