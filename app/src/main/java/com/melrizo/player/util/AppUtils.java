/*
 * Small helpers for spotting a changed string and telling portrait from landscape.
 */
package com.melrizo.player.util;

import android.graphics.Point;
import android.text.TextUtils;

public class AppUtils {

    /**
     * Handles null: two nulls count as unchanged, while null and "" count as changed.
     */
    public static boolean isChanged(String oldValue, String newValue) {
        return !TextUtils.equals(oldValue, newValue);
    }

    // The visible part of the display is its size clipped to the screen.
    public static boolean isPortrait(Point screenSize, Point displaySize) {
        // For example, screen 1080x1920 and display 1920x1080 give a height of 1080 and a width of
        // 1080, so the result is not portrait.
        return Math.min(screenSize.y, displaySize.y) > Math.min(screenSize.x, displaySize.x);
    }
}
