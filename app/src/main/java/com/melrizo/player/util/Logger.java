/*
 * Writes messages to logcat at info level under one fixed tag.
 */
package com.melrizo.player.util;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.i("Melrizo", message);
    }
}
