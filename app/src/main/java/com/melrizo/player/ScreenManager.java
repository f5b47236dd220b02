/*
 * Reports the display size in pixels, width by height, from the context's resource metrics.
 */
package com.melrizo.player;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenManager {

    private final Context context;

    public ScreenManager(Context context) {
        this.context = context;
    }

    /**
     * Metrics follow the current configuration, so width and height swap when the orientation
     * changes.
     */
    public Point getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
