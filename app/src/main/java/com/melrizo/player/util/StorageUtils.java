/*
 * File-system helpers for listing the app's external storage folders and deleting a folder tree.
 */
package com.melrizo.player.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static List<File> getExternalStorageDirs(Context context, boolean removableOnly) {
        List<File> dirs = new ArrayList<>();
        // getExternalFilesDirs gives a null entry for a volume that is not available, hence the
        // null check.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && (!removableOnly || Environment.isExternalStorageRemovable(dir))) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    /**
     * Works depth-first, removing children before their folder, since File.delete only removes an
     * empty directory. Failures are ignored, so some entries may remain.
     */
    public static void deleteContents(File dir, boolean deleteDir) {
        // listFiles returns null when dir is not a readable directory, and then only dir itself is
        // considered.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file, true);
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        }
        if (deleteDir) {
            //noinspection ResultOfMethodCallIgnored
            dir.delete();
        }
    }
}
