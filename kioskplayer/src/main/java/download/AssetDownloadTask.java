/*
 * Downloads the display data's files one after another, emitting true once every one succeeds and
 * an error at the first failure; nothing runs until the Single is subscribed.
 */
package download;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.IOException;
import java.util.List;

import io.reactivex.Single;

/**
 * Stores the files that playing needs, or fails; with force on, stored copies are fetched again.
 */
public class AssetDownloadTask {

    private final DisplayData displayData;
    private final boolean force;

    /**
     * Covers a single asset, with no playlist or device data.
     */
    public AssetDownloadTask(Assets asset, boolean force) {
        this(new DisplayData("asset", asset, null, null), force);
    }

    AssetDownloadTask(DisplayData displayData, boolean force) {
        this.displayData = displayData;
        this.force = force;
    }

    public Single<Boolean> execute() {
        return Single.create(emitter -> {
            List<String> files = displayData.getFileUsingList();
            for (String file : files) {
                // The cache is used unless force is set. An IOException thrown inside
                // Single.create reaches the subscriber as onError, so the files after a failed one
                // are never fetched.
                if (!new FileDownloader.Builder(file, emitter).setCache(!force).build().download().isSuccessful()) {
                    throw new IOException("Download failed: " + file);
                }
            }
            emitter.onSuccess(true);
        });
    }
}
