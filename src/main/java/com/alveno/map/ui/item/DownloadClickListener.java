/*
 * Click handler for a download button that passes the holder's currently bound AndroidLSRData to
 * the factory's DownloadListener and then logs a start message.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.View;

import com.alveno.location.xunjimap.utils.L;
import com.alveno.map.R;

final class DownloadClickListener implements View.OnClickListener{
    final Context context;
    final AndroidLsrViewHolder holder;

    DownloadClickListener(AndroidLsrViewHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Installed only when the factory's listener was non-null at holder creation.
        holder.factory.listener.onDownload(holder.data);
        L.e("ddd", context.getString(R.string.ipsmap_start_down_load));
    }
}
