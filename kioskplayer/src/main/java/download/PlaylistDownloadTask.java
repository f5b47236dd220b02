/*
 * Downloads a playlist's files through the asset task and never forces new copies over cached
 * ones.
 */
package download;

import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Playlists;

public class PlaylistDownloadTask extends AssetDownloadTask {

    public PlaylistDownloadTask(Playlists playlist) {
        super(new DisplayData("playlist", null, playlist, null), false);
    }
}
