/*
 * Builds the SlideData for one asset, downloading its file first unless the asset is web or
 * split-screen content, which needs no file.
 */
package slide;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;

import download.DownloadResult;
import download.FileDownloader;
import download.SlideListener;
import io.reactivex.SingleEmitter;

public class SlideFactory {

    private final DisplayData displayData;

    public SlideFactory(DisplayData displayData) {
        this.displayData = displayData;
    }

    public SlideItem create(Assets asset, SingleEmitter emitter, SlideListener listener) {
        File file = null;
        // Web and split-screen assets keep file null; all other assets download by awsS3ID with
        // caching on and the given listener.
        if (!asset.isWeb() && !asset.isSplitScreen()) {
            DownloadResult result = new FileDownloader.Builder(asset.awsS3ID, emitter)
                    .setCache(true)
                    .setListener(listener)
                    .build().download();
            // A failed or cancelled download yields null and onReady is never called, so callers
            // must handle a null slide.
            if (!result.isSuccessful()) {
                return null;
            }
            file = result.file;
        }
        // Called for every slide that gets built, so listener must not be null, even for web
        // assets.
        listener.onReady();
        return new SlideData(displayData, asset, file);
    }
}
