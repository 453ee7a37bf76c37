/*
 * Supplies LoadMoreViewHolder rows for a load-more footer, passing the AdapterAware straight to
 * BaseLoadMoreItemFactory.
 */
package com.alveno.map.ui.item;

import android.view.ViewGroup;

import com.alveno.map.ui.adapter.BaseLoadMoreItemFactory;

public final class LoadMoreItemFactory extends BaseLoadMoreItemFactory{

    public LoadMoreItemFactory(AdapterAware adapterAware) {
        super(adapterAware);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return new LoadMoreViewHolder(parent,this);
    }
}
