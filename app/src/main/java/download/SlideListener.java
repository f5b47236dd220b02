/*
 * Download callbacks plus onReady, which SlideFactory calls once a slide can be built.
 */
package download;

public interface SlideListener extends DownloadListener {

    void onReady();
}
