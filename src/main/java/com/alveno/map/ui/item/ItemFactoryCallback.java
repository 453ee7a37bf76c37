package com.alveno.map.ui.item;

/**
 * When set on an {@link ItemFactory}, its {@link ItemViewHolder} items get a long-click listener.
 */
public interface ItemFactoryCallback {
}
