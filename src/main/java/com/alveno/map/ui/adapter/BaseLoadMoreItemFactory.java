package com.alveno.map.ui.adapter;

import com.alveno.map.ui.item.AdapterAware;
import com.alveno.map.ui.item.ItemFactory;

/**
 * Makes the footer row that SearchHistoryAdapter shows after its items. When the footer is bound,
 * adapterAware is handed the adapter so that it can load the next items.
 */
public abstract class BaseLoadMoreItemFactory extends ItemFactory {
    final AdapterAware adapterAware;

    public BaseLoadMoreItemFactory(AdapterAware adapterAware) {
        this.adapterAware = adapterAware;
    }

    /**
     * The footer is not a list item: the adapter places it.
     */
    @Override
    public boolean accepts(Object item) {
        return false;
    }
}
