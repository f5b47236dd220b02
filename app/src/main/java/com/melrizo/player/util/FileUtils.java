/*
 * Resolves the media folder under a root and creates it if missing; getInternalDir uses the app's
 * internal files folder.
 */
package com.melrizo.player.util;

import com.melrizo.player.App;

import java.io.File;

public class FileUtils {

    public static File getInternalDir() {
        return getAppDir(App.getInstance().getFilesDir());
    }

    public static File getAppDir(File root) {
        File dir = new File(root, "media");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }
}
