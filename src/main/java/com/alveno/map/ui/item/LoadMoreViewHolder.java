/*
 * Footer row with three state views: loading, error and end. showLoading and showEnd each make one
 * of them visible and hide the other two.
 */
package com.alveno.map.ui.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveno.map.R;
import com.alveno.map.ui.adapter.BaseLoadMoreItemFactory;

public final class LoadMoreViewHolder extends com.alveno.map.ui.adapter.BaseLoadMoreViewHolder {

    private View loadingView;
    private View errorView;
    private View endView;

    protected LoadMoreViewHolder(ViewGroup parent, BaseLoadMoreItemFactory itemFactory) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ipsmap_item_load_more, parent, false), itemFactory);
    }

    @Override
    protected void bindViews(View itemView) {
        loadingView = itemView.findViewById(R.id.text_loadMoreListItem_loading);
        errorView = itemView.findViewById(R.id.text_loadMoreListItem_error);
        endView=itemView.findViewById(R.id.text_loadMoreListItem_end);
    }

    @Override
    public View getErrorView() {
        return errorView;
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden views' space, so the footer's size stays the
        // same between states.
        errorView.setVisibility(View.INVISIBLE);
        endView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEnd() {
        // The error view stays hidden in both states set here.
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        endView.setVisibility(View.VISIBLE);
    }
}
