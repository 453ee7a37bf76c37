package com.alveno.location.xunjimap.utils;

/**
 * Analytics events. No analytics service is reachable, so each event is written to the log.
 */
public final class MixpanelEvent {
    private static final String TAG = "MixpanelEvent";

    public static void timeLoadMapTrack(boolean success) {
        L.d(TAG, "Load Map success=" + success);
    }

    public static void isInThisMap(boolean inThisMap) {
        L.d(TAG, "In This Map " + inThisMap);
    }

    public static void timeLocationFixTrack() {
        L.d(TAG, "Location Fix");
    }

    public static void locShareMyLocation() {
        L.d(TAG, "Share My Location");
    }

    public static void search(String name, int count, String source) {
        L.d(TAG, source + " name=" + name + " count=" + count);
    }
}
