package download;

import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Playlists;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PlaylistDownloadTask extends AssetDownloadTask {

    public PlaylistDownloadTask(Playlists playlist) {
        super(new DisplayData("playlist", null, playlist, null), false);
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler mainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
