package com.alveno.map.ui.item;

/**
 * Defines the callback for client interactions with the list items.
 */
public interface ItemClickListener {

    /**
     * position comes from getPosition at tap time, not from the position passed at bind time.
     */
    void onClick(int position);
}
