package com.alveno.location.xunjimap.utils;

import android.widget.Toast;

import com.alveno.map.XJMapSDK;

/**
 * Toast 工具, shown through the SDK's application context, so it must be called on the main thread.
 */
public final class T {

    public static void showShort(String message) {
        Toast.makeText(XJMapSDK.context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(XJMapSDK.context, resId, Toast.LENGTH_SHORT).show();
    }
}
