package com.alveno.location.xunjimap.utils;

import android.content.Context;

public final class Constants {

    /**
     * The label of the app that hosts the map, as shown by the launcher.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
