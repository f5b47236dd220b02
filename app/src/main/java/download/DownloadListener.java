/*
 * Callbacks a download reports to: byte progress for each chunk, then completion.
 */
package download;

public interface DownloadListener {

    void onProgress(float progress, long loaded, long fileSize);

    void onComplete();
}
