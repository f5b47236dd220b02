/*
 * Outcome of one download: the target file, which is kept even on failure, and whether that file
 * can be used.
 */
package download;

import java.io.File;

public class DownloadResult {

    public final File file;
    private final boolean successful;

    public DownloadResult(File file, boolean successful) {
        this.file = file;
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
