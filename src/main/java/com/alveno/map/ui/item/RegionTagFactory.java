/*
 * Produces RegionTagViewHolder rows for LocationRegionTagData and holds the context for Glide and
 * the RegionClickListener that tag clicks reach.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.ViewGroup;

import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;

public final class RegionTagFactory extends ItemFactory {
    Context context;
    /**
     * Checked once per holder at creation; if it is null, tags get no click listener.
     */
    RegionClickListener listener;

    public RegionTagFactory(Context context,RegionClickListener listener) {
        this.context = context;
        this.listener=listener;
    }

    @Override
    public boolean accepts(Object item) {
        return item instanceof LocationRegionTagData;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return new RegionTagViewHolder(parent,this);
    }
}
