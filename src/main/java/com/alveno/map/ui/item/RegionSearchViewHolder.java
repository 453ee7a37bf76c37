package com.alveno.map.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.map.R;

/**
 * Binds a search result row: building and floor text, region name, go label, distance, and badges
 * for nearest and same floor, with selection shown as a background color. Clicks on the nav area
 * report the row position to the factory's go listener, and clicks on the root report it to the
 * item listener.
 */
public final class RegionSearchViewHolder extends ItemViewHolder<LocationRegionData, RegionSearchFactory> {

    private TextView floorNameView, regionNameView, goView, distanceView, lessDistanceView, sameFloorView;
    private RelativeLayout rootView;
    private LinearLayout navLayout;

    protected RegionSearchViewHolder(ViewGroup parent, RegionSearchFactory itemFactory) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_region_search, parent, false)
                , itemFactory);
    }

    @Override
    protected void bindViews(View itemView) {
        rootView = (RelativeLayout) itemView.findViewById(R.id.rl_root);
        floorNameView = (TextView) itemView.findViewById(R.id.tv_floor_name);
        regionNameView = (TextView) itemView.findViewById(R.id.tv_region_name);
        goView = (TextView) itemView.findViewById(R.id.tv_go);
        distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
        lessDistanceView = (TextView) itemView.findViewById(R.id.tv_less_distance);
        sameFloorView = (TextView) itemView.findViewById(R.id.tv_is_same_floor);
        navLayout = (LinearLayout) itemView.findViewById(R.id.ll_nav);
    }

    @Override
    protected void setupListeners(Context c) {
        // Both listeners are checked once at construction; setting them on the factory later does
        // not affect existing holders.
        if (factory.goListener != null) {
            navLayout.setOnClickListener(v -> factory.goListener.onClick(getPosition()));
        }
        if(factory.itemClickListener!=null){
            rootView.setOnClickListener(v -> factory.itemClickListener.onClick(getPosition()));
        }
    }

    @Override
    protected void bindData(int position, LocationRegionData item) {
        String buildingName = item.getBuildingName();
        String floorDesc = "";
        // With a building name "B" and a floor description "2F" the text is "B(2F)"; without a
        // building name, SAILS describes the floor directly.
        if (!TextUtils.isEmpty(buildingName)) {
            floorDesc += buildingName;
            floorDesc += "(" + IpsUtils.getFloorDescription(factory.sails, item.getFloorName()) + ")";
        } else {
            floorDesc += factory.sails.getFloorDescription(item.getFloorName());
        }
        // Only items whose isFirst() is true show this badge; all other rows collapse it.
        if (item.isFirst()) {
            lessDistanceView.setVisibility(View.VISIBLE);
        } else {
            lessDistanceView.setVisibility(View.GONE);
        }
        if (item.isSameFloor()) {
            sameFloorView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space so neighbouring views don't shift, while the badge
            // above uses GONE and collapses.
            sameFloorView.setVisibility(View.INVISIBLE);
        }
        floorNameView.setText(floorDesc);
        regionNameView.setText(item.getName());
        // Every row shows the factory's goLabel, which is fixed when the factory is
        // constructed.
        goView.setText(factory.goLabel);
        // Each branch sets a color, so recycled rows don't keep another row's selection.
        if (!item.isSelected()) {
            rootView.setBackgroundResource(R.color.ipsmap_white);
        } else {
            rootView.setBackgroundResource(R.color.ipsmap_tvGrey6);
        }
        // A zero or negative distance shows nothing; otherwise the value is truncated to whole
        // meters, so 12.7 becomes "12m".
        if(item.getDistanceTemp()<=0){
            distanceView.setText("");
        }else{
            distanceView.setText((int) item.getDistanceTemp() + "m");
        }
    }
}
