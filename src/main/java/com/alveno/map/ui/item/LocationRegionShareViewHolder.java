/*
 * Binds a LocationRegionData row to a name and a floor badge. The badge's background color depends
 * on the row position and the item's active flag.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.map.R;

public final class LocationRegionShareViewHolder extends ItemViewHolder<LocationRegionData, LocationRegionFactory> {

    private TextView nameView;
    private TextView floorView;

    protected LocationRegionShareViewHolder(ViewGroup parent, LocationRegionFactory itemFactory) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_loc_share, parent, false)
                , itemFactory);
    }

    @Override
    protected void bindViews(View itemView) {
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        floorView=(TextView)itemView.findViewById(R.id.tv_floor);
    }

    @Override
    protected void setupListeners(Context c) {

    }

    @Override
    protected void bindData(int position, LocationRegionData item) {

        nameView.setText(item.getName());
        String floorName = item.getFloorName();
        String floorDesc;
        // A null or empty floor name shows the placeholder text instead of asking IpsUtils for a
        // description.
        if (TextUtils.isEmpty(floorName)) {
            floorDesc = "??";
        } else {
            floorDesc = IpsUtils.getFloorDescription(factory.sails, floorName);
        }
        floorView.setText(floorDesc);
        // Position 0 is always blue regardless of isActive(); other rows are yellow when active
        // and grey otherwise, so an inactive row at position 3 gets grey. Every branch sets a
        // background, so a recycled view never keeps the previous row's color.
        if(position==0){
            floorView.setBackgroundResource(R.drawable.ipsmap_loc_share_circle_blue);
        }else{
            if(item.isActive()){
                floorView.setBackgroundResource(R.drawable.ipsmap_loc_share_circle_yellow);
            }else{
                floorView.setBackgroundResource(R.drawable.ipsmap_loc_share_circle_grey);
            }
        }


    }
}
