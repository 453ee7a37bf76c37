/*
 * Turns a tag index from the tag container into the matching LocationRegionData of the holder's
 * current item and passes it to the factory's RegionClickListener.
 */
package com.alveno.map.ui.item;

import com.alveno.map.ui.widget.TagClickListener;

final class RegionTagClickListener implements TagClickListener{
    final RegionTagViewHolder holder;

    RegionTagClickListener(RegionTagViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onTagClick(int position) {
        holder.factory.listener.onClick(holder.getBean().getLocationRegionDatas().get(position));

    }

    @Override
    public void onTagLongClick(int position) {
        // A long click is handled the same way as a click.
        holder.factory.listener.onClick(holder.getBean().getLocationRegionDatas().get(position));

    }
}
