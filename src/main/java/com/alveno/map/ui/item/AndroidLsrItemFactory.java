/*
 * Produces AndroidLsrViewHolder rows for AndroidLSRData items. It also holds the context and
 * download listener that those rows read through their factory reference.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.ViewGroup;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;

public final class AndroidLsrItemFactory extends ItemFactory {
    Context context;
    /**
     * Read by each holder in setupListeners; when it is null, no download click handler is
     * installed.
     */
    DownloadListener listener;

    public AndroidLsrItemFactory(Context context,DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean accepts(Object item) {
        return item instanceof AndroidLSRData;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return new AndroidLsrViewHolder(parent, this);
    }
}
