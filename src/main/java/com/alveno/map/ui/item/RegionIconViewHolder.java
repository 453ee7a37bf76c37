/*
 * Shows a LocationRegionIconData cell. It sizes the root and icon once when the holder is created,
 * then on each bind sets the name and loads the icon URL with Glide.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;

public final class RegionIconViewHolder extends ItemViewHolder<LocationRegionIconData, RegionIconFactory> {

    private TextView nameView;
    private ImageView iconView;
    private LinearLayout rootLayout;

    protected RegionIconViewHolder(ViewGroup parent, RegionIconFactory itemFactory) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_region_icon, parent, false)
                , itemFactory);
    }

    @Override
    protected void bindViews(View itemView) {
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        iconView=(ImageView)itemView.findViewById(R.id.iv);
        rootLayout=(LinearLayout)itemView.findViewById(R.id.ll_root);
    }

    @Override
    protected void setupListeners(Context context) {
        // square cells, four per row across the screen width
        int width=(DensityUtils.getScreenWidth(context)-40-3*DensityUtils.dp2px(context,16))/4;
        // Example at 1080 px screen width and density 3, where dp2px(16) is 48: (1080 - 40 - 144)
        // / 4 = 224 px per side, with integer division dropping any remainder.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,width);
        params.setMargins(20,0,20,0);
        rootLayout.setLayoutParams(params);
        // The icon is 32 dp smaller than the cell, so 224 - 96 = 128 px in the same example; this
        // size is fixed per holder, not per bind.
        int iconWidth=width-DensityUtils.dp2px(context,32);
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(iconWidth,iconWidth);
        iconView.setLayoutParams(p);

    }



    @Override
    protected void bindData(int position, LocationRegionIconData item) {
        nameView.setText(item.getName());
        // Glide is scoped to the factory's context; the SOURCE strategy caches the downloaded
        // original on disk.
        Glide.with(factory.context).load(item.getIconUrl()).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iconView);
    }
}
