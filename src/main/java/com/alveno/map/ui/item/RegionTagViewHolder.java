/*
 * Shows a LocationRegionTagData group: its name, an icon loaded with Glide, and one tag per
 * contained region. Tag clicks are routed through RegionTagClickListener.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.map.R;
import com.alveno.map.ui.widget.TagContainerLayout;

import java.util.ArrayList;
import java.util.List;

public final class RegionTagViewHolder extends ItemViewHolder<LocationRegionTagData, RegionTagFactory> {

    private TextView typeView;
    private ImageView iconView;
    private TagContainerLayout tagContainer;

    protected RegionTagViewHolder(ViewGroup parent, RegionTagFactory itemFactory) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_region_tag, parent, false)
                , itemFactory);
    }

    @Override
    protected void bindViews(View itemView) {
        typeView = (TextView) itemView.findViewById(R.id.tv_type);
        iconView = (ImageView) itemView.findViewById(R.id.iv_type);
        tagContainer = (TagContainerLayout) itemView.findViewById(R.id.tagcontainerLayout);
    }

    @Override
    protected void setupListeners(Context c) {
        // Registered once at creation; later changes to the factory's listener are not picked up.
        if(factory.listener!=null){
            tagContainer.setOnTagClickListener(new RegionTagClickListener(this));
        }
    }

    @Override
    protected void bindData(int position, LocationRegionTagData item) {
        typeView.setText(item.getName());
        Glide.with(factory.context).load(item.getIconUrl()).crossFade().into(iconView);
        List<LocationRegionData> regionDatas = item.getLocationRegionDatas();
        // Tags are added in list order, so a tag's index equals its region's index in
        // getLocationRegionDatas(), which RegionTagClickListener relies on. An empty list yields
        // no tags.
        List<String> tags = new ArrayList<>();
        for (LocationRegionData regionData : regionDatas) {
            tags.add(regionData.getName());
        }
        tagContainer.setTags(tags);
    }
}
