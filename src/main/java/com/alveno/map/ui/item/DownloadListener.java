/*
 * Callback given the AndroidLSRData of a row whose download button was clicked.
 */
package com.alveno.map.ui.item;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;

public interface DownloadListener {
    void onDownload(AndroidLSRData data);
}
