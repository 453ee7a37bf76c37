package com.alveno.map.ui.adapter;

import android.content.Context;
import android.view.View;

import com.alveno.map.ui.item.ItemViewHolder;

/**
 * The load-more footer: binding it shows the loading view and asks for more; a tap on the error
 * view asks again.
 */
public abstract class BaseLoadMoreViewHolder extends ItemViewHolder<Object, BaseLoadMoreItemFactory> {

    protected BaseLoadMoreViewHolder(View itemView, BaseLoadMoreItemFactory itemFactory) {
        super(itemView, itemFactory);
    }

    public abstract View getErrorView();

    public abstract void showLoading();

    public abstract void showEnd();

    @Override
    protected void setupListeners(Context context) {
        getErrorView().setOnClickListener(v -> loadMore());
    }

    @Override
    protected void bindData(int position, Object item) {
        loadMore();
    }

    private void loadMore() {
        showLoading();
        if (factory.adapterAware != null) {
            factory.adapterAware.attachAdapter(factory.adapter);
        }
    }
}
