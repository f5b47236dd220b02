/*
 * Keeps the device's external-storage setting and builds from it the ordered list of directories
 * where cached files are searched for and deleted. updateStorage stores the flag and optional path
 * prefix and tells registered listeners only when either one changes. getDirs always puts the
 * internal directory last, so lookups by file name try external app directories first. The other
 * methods all walk this same list.
 */
package app.playback;

import android.content.Context;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.FileUtils;
import com.melrizo.player.util.PathUtils;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.vo.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileStorage {

    /**
     * Listeners are told of each storage change in the order they were added; addListener keeps
     * out duplicates.
     */
    private final List<StorageListener> listeners = new ArrayList<>();
    private boolean externalStorageEnabled;
    private String externalStoragePath;

    public void updateStorage(Device device) {
        // A path change counts only when device.feature is present, but a flag change with a null
        // feature also resets the stored path to null.
        if (device != null && (externalStorageEnabled != device.externalStorage ||
                device.feature != null && AppUtils.isChanged(externalStoragePath, device.feature.externalStoragePath))) {
            externalStorageEnabled = device.externalStorage;
            externalStoragePath = device.feature != null ? device.feature.externalStoragePath : null;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (StorageListener listener : listeners) {
            listener.onStorageChanged();
        }
    }

    public void clearCache() {
        for (File dir : getStorageDirs()) {
            StorageUtils.deleteContents(dir, false);
        }
    }

    public void deleteFile(String filePath) {
        // Only the last path component is used as the key, and a copy is removed from every
        // storage directory, not just from the first one found.
        String fileId = PathUtils.getFileName(filePath);
        if (fileId != null) {
            for (File dir : getStorageDirs()) {
                File f = new File(dir, fileId);
                if (f.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    f.delete();
                }
            }
        }
    }

    public File findFile(String filePath) {
        return findFileInStorages(PathUtils.getFileName(filePath));
    }

    /**
     * Returns the first match in getStorageDirs order, so an external copy wins over an internal
     * one; null when the id is null or nothing matches.
     */
    public File findFileInStorages(String fileId) {
        if (fileId != null) {
            List<File> dirs = getStorageDirs();
            for (File dir : dirs) {
                File f = new File(dir, fileId);
                if (f.exists()) {
                    return f;
                }
            }
        }
        return null;
    }

    public List<File> getStorageDirs() {
        return getDirs(true);
    }

    public List<File> getDirs(boolean filter) {
        Context context = App.getInstance();

        File internalStorageDir = FileUtils.getInternalDir();
        List<File> storageDirs = new ArrayList<>();
        // With filter false, external directories are listed even when external storage is
        // disabled and no path prefix is applied.
        if (!filter || externalStorageEnabled) {
            List<File> dirs = StorageUtils.getExternalStorageDirs(context.getApplicationContext(), false);
            if (dirs != null && !dirs.isEmpty()) {
                for (File dir : dirs) {
                    // A plain string prefix test: with a prefix of "/storage/X", "/storage/X/..."
                    // is kept and "/storage/Y/..." is skipped; an empty prefix keeps every
                    // directory.
                    if (filter && !TextUtils.isEmpty(externalStoragePath)) {
                        if (!dir.getAbsolutePath().startsWith(externalStoragePath)) {
                            continue;
                        }
                    }

                    storageDirs.add(FileUtils.getAppDir(dir));
                }
            }
        }
        // Added unconditionally, so the list is never empty.
        storageDirs.add(internalStorageDir);
        return storageDirs;
    }

    public void addListener(StorageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StorageListener listener) {
        listeners.remove(listener);
    }

    public void refreshIfExternal() {
        if (externalStorageEnabled) {
            notifyListeners();
        }
    }

    public interface StorageListener {

        void onStorageChanged();
    }
}
