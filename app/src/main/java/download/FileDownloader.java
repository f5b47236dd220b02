/*
 * Fetches one file by id over HTTP into the first storage dir, or returns an existing copy when
 * caching is on. The Builder gathers the id, the subscriber's emitter, an optional bucket and an
 * optional listener. download() then runs synchronously on the calling thread: it streams into a
 * .part file, reports progress, checks the emitter for disposal and renames the file on success.
 */
package download;

import com.melrizo.player.App;
import com.melrizo.player.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.playback.FileStorage;
import io.reactivex.SingleEmitter;

/**
 * Downloads a file into the first storage dir, or with the cache on takes a stored copy.
 */
public class FileDownloader {

    private final Builder builder;

    private FileDownloader(Builder builder) {
        this.builder = builder;
    }

    public DownloadResult download() {
        FileStorage storage = App.getInstance().fileStorage;
        String fileId = builder.fileId;
        DownloadListener listener = builder.listener;
        // A cache hit in any storage dir skips the network entirely but still fires onComplete
        // through complete().
        File cached = builder.cache ? storage.findFileInStorages(fileId) : null;
        if (cached != null) {
            return complete(cached);
        }
        // New downloads always land in the first dir that getStorageDirs returns, whichever dir a
        // cached copy might sit in.
        File file = new File(storage.getStorageDirs().get(0), fileId);
        // Bytes go to the .part sibling first, so this code gives a file its final name only after
        // a full read and a successful rename.
        File part = new File(file.getPath() + ".part");
        // Example: bucket "b" and id "x.png" give filesUrl + "b/x.png"; with no bucket the id
        // follows filesUrl directly.
        String url = App.getInstance().config.filesUrl + (builder.bucket != null ? builder.bucket + "/" : "") + fileId;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Read before the body; it is -1 when the server sends no length, and then every
            // progress fraction below is 0.
            long fileSize = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Disposal is checked once per chunk, so emitter must not be null; a cancelled
                    // download returns an unsuccessful result without calling onComplete.
                    if (builder.emitter.isDisposed()) {
                        return new DownloadResult(file, false);
                    }
                    out.write(buffer, 0, count);
                    loaded += count;
                    if (listener != null) {
                        // Example: 4096 of 8192 bytes reports 0.5; loaded and fileSize are also
                        // passed unchanged.
                        listener.onProgress(fileSize > 0 ? (float) loaded / fileSize : 0, loaded, fileSize);
                    }
                }
            }
            // Runs after try-with-resources has closed both streams; a failed rename falls through
            // to the unsuccessful result at the end.
            if (part.renameTo(file)) {
                return complete(file);
            }
        } catch (IOException e) {
            Logger.log("FileDownloader::download: " + url + " failed: " + e);
        }
        return new DownloadResult(file, false);
    }

    /**
     * Shared by the cache-hit path and the downloaded path, so onComplete fires for both.
     */
    private DownloadResult complete(File file) {
        if (builder.listener != null) {
            builder.listener.onComplete();
        }
        return new DownloadResult(file, true);
    }

    /**
     * Collects the settings; fileId and emitter are required and used without checks, bucket
     * starts null and cache starts false.
     */
    public static class Builder {

        private final String fileId;
        private final SingleEmitter emitter;
        private String bucket;
        private boolean cache;
        private DownloadListener listener;

        public Builder(String fileId, SingleEmitter emitter) {
            this.fileId = fileId;
            this.emitter = emitter;
        }

        public Builder setBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public FileDownloader build() {
            return new FileDownloader(this);
        }
    }
}
