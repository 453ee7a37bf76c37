/*
 * Shows one AndroidLSRData row with its name, building id and update time. Download-button clicks
 * go through DownloadClickListener to the factory's DownloadListener.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.map.R;

public final class AndroidLsrViewHolder extends ItemViewHolder<AndroidLSRData, AndroidLsrItemFactory> {
    private TextView download;
    private TextView name;
    private TextView buildingId;
    private TextView create;
    /**
     * Last item passed to bindData; DownloadClickListener reads it at click time, so a click
     * always refers to the row's current item.
     */
    AndroidLSRData data;
    protected AndroidLsrViewHolder(ViewGroup parent, AndroidLsrItemFactory itemFactory) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_androidlsr, parent, false)
                , itemFactory);
    }
    @Override
    protected void bindViews(View itemView) {
        name = (TextView) itemView.findViewById(R.id.tv_name);
        buildingId= (TextView) itemView.findViewById(R.id.tv_building_id);
        download=(TextView)itemView.findViewById(R.id.btn_download);
        create=(TextView)itemView.findViewById(R.id.tv_create);
    }
    @Override
    protected void setupListeners(Context context) {
        // Runs inside the base constructor, which assigns factory first, so the listener must be
        // set on the factory before this holder is created.
        if (factory.listener != null) {
            download.setOnClickListener(new DownloadClickListener(this,context));
        }
    }



    @Override
    protected void bindData(int position, AndroidLSRData item) {
        data=item;
        name.setText(item.getName());
        buildingId.setText(item.getBuildingId());
        // getUpdateAt() must be non-null; its toString() text is shown as is.
        create.setText(item.getUpdateAt().toString());
    }

}
