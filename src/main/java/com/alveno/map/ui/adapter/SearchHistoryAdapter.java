package com.alveno.map.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alveno.map.ui.item.ItemFactory;
import com.alveno.map.ui.item.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter driven by ItemFactory: each item is shown by the first factory that accepts it.
 * The list is kept by reference, so callers change it and then notify. A load-more factory adds
 * its footer row after the items.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final List list;
    private final List<ItemFactory> factories = new ArrayList<>();
    private BaseLoadMoreItemFactory loadMoreFactory;

    public SearchHistoryAdapter(List list) {
        this.list = list;
    }

    /**
     * Adds a factory; its view type is its index.
     */
    public void setFactory(ItemFactory factory) {
        factory.setViewType(factories.size());
        factory.setAdapter(this);
        factories.add(factory);
        if (factory instanceof BaseLoadMoreItemFactory) {
            loadMoreFactory = (BaseLoadMoreItemFactory) factory;
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + (loadMoreFactory != null ? 1 : 0);
    }

    private Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= list.size()) {
            return loadMoreFactory.getViewType();
        }
        Object item = list.get(position);
        for (ItemFactory factory : factories) {
            if (factory.accepts(item)) {
                return factory.getViewType();
            }
        }
        throw new IllegalStateException("no ItemFactory accepts " + item);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factories.get(viewType).createViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindItem(position, getItem(position));
    }
}
