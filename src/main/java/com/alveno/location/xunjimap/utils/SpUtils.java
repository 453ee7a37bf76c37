/*
 * Reads and writes one string entry in a private preferences file. Callers own the JSON format,
 * since the text is stored and returned as it is.
 */
package com.alveno.location.xunjimap.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences: the search history, kept as one JSON array text.
 */
public final class SpUtils {
    private static final String FILE = "ipsmap_preferences";
    private static final String SEARCH_HISTORY = "search_history";

    private SpUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setSearchHistory(Context context, String json) {
        // apply() writes to disk in the background. A read made straight afterwards already sees
        // the new value in memory, but the disk write may not have finished yet.
        prefs(context).edit().putString(SEARCH_HISTORY, json).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public static String getSearchHistoryJson(Context context) {
        return prefs(context).getString(SEARCH_HISTORY, "");
    }

    public static void clearSearchHistory(Context context) {
        prefs(context).edit().remove(SEARCH_HISTORY).apply();
    }
}
