/*
 * Checks, under Robolectric, how the shared FileStorage picks its dirs from device settings,
 * notifies listeners, and finds, deletes and clears files across the internal and external app
 * dirs.
 */
package app.playback;

import com.melrizo.player.App;
import com.melrizo.player.util.FileUtils;
import com.melrizo.player.vo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {

    private final FileStorage storage = App.getInstance().fileStorage;
    private final File internal = FileUtils.getInternalDir();
    private final File external = FileUtils.getAppDir(App.getInstance().getExternalFilesDir(null));

    private Device device(boolean externalStorage, String path) {
        Device device = new Device();
        device.externalStorage = externalStorage;
        device.feature = new Device.Feature();
        device.feature.externalStoragePath = path;
        return device;
    }

    @Test
    public void externalDirsComeFirstAndHoldTheFilesAndListenersHearEachRealChange() throws IOException {
        int[] calls = {0};
        // An array slot holds the count because the lambda cannot change a local int; the same
        // listener is added twice on purpose.
        FileStorage.StorageListener listener = () -> calls[0]++;
        storage.addListener(listener);
        storage.addListener(listener);
        // A null device and a device without external storage both leave only the internal dir.
        storage.updateStorage(null);
        storage.updateStorage(device(false, null));
        assertEquals(Collections.singletonList(internal), storage.getStorageDirs());
        // Turning external storage on puts the external dir first; the identical second update
        // changes nothing.
        storage.updateStorage(device(true, null));
        storage.updateStorage(device(true, null));
        assertEquals(Arrays.asList(external, internal), storage.getStorageDirs());
        // A custom externalStoragePath brings the list back to the internal dir only.
        storage.updateStorage(device(true, "/elsewhere"));
        assertEquals(Collections.singletonList(internal), storage.getStorageDirs());
        // The dir list really changed twice and two calls were heard, so neither repeated updates
        // nor the duplicate registration add calls.
        assertEquals(2, calls[0]);

        storage.updateStorage(device(true, null));
        for (File dir : storage.getStorageDirs()) {
            new File(dir, "a.png").createNewFile();
        }
        // The path's dirs are ignored and the name is searched in dir order, so the external copy
        // wins.
        assertEquals(new File(external, "a.png"), storage.findFile("/media/a.png"));
        storage.deleteFile("/media/a.png");
        // The null result shows that deleteFile removed the copy in every dir.
        assertNull(storage.findFile("a.png"));

        new File(internal, "b.png").createNewFile();
        new File(external, "c.png").createNewFile();
        storage.clearCache();
        // Both dirs must be empty afterwards, whichever dir held each file.
        assertEquals(0, internal.list().length + external.list().length);
    }
}
