/*
 * Drives one playback. start registers for storage changes and loads the display's playlist
 * through PlaylistLoader on the io scheduler, then hands each SlidesResult to the display consumer
 * on the main thread. A storage change disposes the running load and starts a new one, so files
 * that appeared or vanished are taken into account. stop unregisters and disposes, and load errors
 * are only logged.
 */
package app.playback;

import com.melrizo.player.App;
import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.DisplayData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class PlaybackEngine implements FileStorage.StorageListener {

    /**
     * A PublishSubject gives subscribers only the events emitted after they subscribe, so a
     * subscriber that joins after start can miss the first events.
     */
    private final PublishSubject<LoadEvent> events = PublishSubject.create();
    private final DisplayData displayData;
    private final boolean online;
    private final Consumer<SlidesResult> display;
    private Disposable loading;

    public PlaybackEngine(DisplayData displayData, boolean online, Consumer<SlidesResult> display) {
        this.displayData = displayData;
        this.online = online;
        this.display = display;
    }

    public PublishSubject<LoadEvent> getEvents() {
        return events;
    }

    public void start() {
        App.getInstance().fileStorage.addListener(this);
        load();
    }

    public void stop() {
        // Removing the listener first keeps onStorageChanged from starting a new load after the
        // dispose below.
        App.getInstance().fileStorage.removeListener(this);
        loading.dispose();
    }

    @Override
    public void onStorageChanged() {
        // Disposes first so the old load cannot deliver a result after the new one has started.
        loading.dispose();
        load();
    }

    @SuppressWarnings("unchecked")
    private void load() {
        loading = new PlaylistLoader(displayData, online, this).load()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(display, error -> Logger.log("PlaybackEngine::load: " + error));
    }
}
