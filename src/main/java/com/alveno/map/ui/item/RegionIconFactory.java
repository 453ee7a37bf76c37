/*
 * Produces RegionIconViewHolder cells for LocationRegionIconData and supplies the context that the
 * cells use for Glide image loading.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.ViewGroup;

import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;

public final class RegionIconFactory extends ItemFactory {
    Context context;

    public RegionIconFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean accepts(Object item) {
        return item instanceof LocationRegionIconData;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return new RegionIconViewHolder(parent,this);
    }
}
