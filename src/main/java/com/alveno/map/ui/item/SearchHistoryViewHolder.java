/*
 * Shows one search history string and reports close-icon taps by position to the factory's delete
 * listener.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.map.R;

public final class SearchHistoryViewHolder extends ItemViewHolder<String, SearchHistoryFactory> {

    private TextView contentView;
    private ImageView closeView;

    protected SearchHistoryViewHolder(ViewGroup parent, SearchHistoryFactory itemFactory) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipsmap_item_search_history, parent, false)
                , itemFactory);
    }

    @Override
    protected void bindViews(View itemView) {
        contentView = (TextView) itemView.findViewById(R.id.tv_content);
        closeView=(ImageView)itemView.findViewById(R.id.iv_close);
    }

    @Override
    protected void setupListeners(Context context) {
        // Unlike the other holders, the null check happens at click time, so a listener set after
        // creation still works and a missing one makes the tap do nothing.
        closeView.setOnClickListener(v -> {
            if (factory.deleteListener != null) {
                // getPosition() is read at click time, giving the row's current index.
                factory.deleteListener.onDelete(getPosition());
            }
        });
    }



    @Override
    protected void bindData(int position, String item) {
        contentView.setText(item);
    }
}
