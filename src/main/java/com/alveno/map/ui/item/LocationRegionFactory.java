/*
 * Produces LocationRegionShareViewHolder rows for LocationRegionData and holds the SAILS engine
 * that the rows use to describe floors.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.ViewGroup;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.sails.engine.SAILS;

public final class LocationRegionFactory extends ItemFactory{
    Context context;
    SAILS sails;


    public LocationRegionFactory(Context context, SAILS sails) {
        this.context = context;
        this.sails = sails;
    }

    @Override
    public boolean accepts(Object item) {
        // RegionSearchFactory accepts the same type, so accepts() alone cannot tell the two
        // factories apart.
        return item instanceof LocationRegionData;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return new LocationRegionShareViewHolder(parent,this);
    }
}
