/*
 * Produces RegionSearchViewHolder rows for LocationRegionData. It holds the SAILS engine, the
 * go-button label and the go-button listener that those rows read.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.ViewGroup;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.map.R;
import com.alveno.map.XJMapSDK;
import com.sails.engine.SAILS;

public final class RegionSearchFactory extends ItemFactory {
    /**
     * Read from XJMapSDK.context when this class is initialized, so that context must already be
     * set by then.
     */
    public static final String goText = XJMapSDK.context.getString(R.string.ipsmap_start_go);
    public static final String goThisText =XJMapSDK.context.getString(R.string.ipsmap_go_this);
    Context context;
    SAILS sails;
    String goLabel;
    ItemClickListener goListener;

    /**
     * Must be called before holders are created, since each holder checks goListener only in its
     * constructor.
     */
    public void setGoListener(ItemClickListener goListener) {
        this.goListener = goListener;
    }

    public RegionSearchFactory(Context context, SAILS sails, String goLabel) {
        this.context = context;
        this.sails = sails;
        this.goLabel = goLabel;
    }

    @Override
    public boolean accepts(Object item) {
        return item instanceof LocationRegionData;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return new RegionSearchViewHolder(parent,this);
    }
}
