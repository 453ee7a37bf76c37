/*
 * Base RecyclerView holder that ties each row to the factory that created it. The constructor
 * checks the factory, then calls bindViews and then setupListeners, and finally installs a row
 * click listener. bindItem stores the item before handing it to bindData.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ItemViewHolder<BEAN, ITEM_FACTORY extends ItemFactory>
        extends RecyclerView.ViewHolder {

    protected ITEM_FACTORY factory;

    protected BEAN bean;

    protected ItemViewHolder(View itemView, ITEM_FACTORY itemFactory) {
        super(itemView);

        if (itemFactory == null) {
            throw new IllegalArgumentException("param itemFactory is null");
        }
        this.factory = itemFactory;

        // Subclass fields are not yet initialized at this point, so subclasses must not give their
        // view fields initializers, or those would overwrite what bindViews assigned.
        bindViews(itemView);
        setupListeners(itemView.getContext());

        if (itemFactory.itemClickListener != null) {
            itemView.setOnClickListener(v -> {

                // getPosition() is read when the click happens, so the reported index follows the
                // row after recycling.
                itemFactory.itemClickListener.onClick(getPosition());
            });
        }
        if (itemFactory.callback != null) {
            itemView.setOnLongClickListener(v -> {
                getPosition();
                return false;
            });
        }
    }

    public final void bindItem(int position, BEAN item) {
        bean = item;
        bindData(position, item);
    }

    protected abstract void bindViews(View itemView);

    protected abstract void setupListeners(Context context);

    protected abstract void bindData(int position, BEAN item);

    public final ITEM_FACTORY getFactory() {
        return factory;
    }

    public final BEAN getBean() {
        return bean;
    }
}
