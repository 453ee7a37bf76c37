/*
 * Callback receiving the LocationRegionData behind a clicked tag in RegionTagViewHolder.
 */
package com.alveno.map.ui.item;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;

public interface RegionClickListener {
    void onClick(LocationRegionData region);
}
