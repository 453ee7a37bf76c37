/*
 * Produces SearchHistoryViewHolder rows for any String item and holds the delete listener that
 * those rows call when their close icon is tapped.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.view.ViewGroup;

public final class SearchHistoryFactory extends ItemFactory {
    Context context;
    SearchHistoryDeleteListener deleteListener;

    /**
     * Can be set at any time, because holders read deleteListener only when the click happens.
     */
    public void setDeleteListener(SearchHistoryDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public SearchHistoryFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean accepts(Object item) {
        return item instanceof String;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return new SearchHistoryViewHolder(parent,this);
    }
}
