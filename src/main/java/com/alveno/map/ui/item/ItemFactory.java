/*
 * Base for row factories: an adapter asks accepts() whether a factory handles an item, then calls
 * createViewHolder() to build the holder. Holders read the click listener and callback from the
 * factory in their constructor, so these must be set before any holder is created.
 */
package com.alveno.map.ui.item;

import android.view.ViewGroup;

import com.alveno.map.ui.adapter.SearchHistoryAdapter;

public abstract class ItemFactory<ITEM extends ItemViewHolder> {

    public abstract boolean accepts(Object item);

    public abstract ITEM createViewHolder(ViewGroup parent);

    protected ItemClickListener itemClickListener;
    protected ItemFactoryCallback callback;
    protected int viewType;
    public SearchHistoryAdapter adapter;

    public final void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final int getViewType() {
        return viewType;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public final void setAdapter(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
