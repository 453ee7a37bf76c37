/*
 * Thin wrappers over android.util.Log at error and debug level, passing tag and message unchanged.
 */
package com.alveno.location.xunjimap.utils;

import android.util.Log;

/**
 * Log 工具
 */
public final class L {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
