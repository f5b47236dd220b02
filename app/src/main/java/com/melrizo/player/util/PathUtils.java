/*
 * Returns the part after the last slash, or null for a null path or one ending in a slash; for
 * example, "a/b.mp4" gives "b.mp4".
 */
package com.melrizo.player.util;

public class PathUtils {

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }
}
