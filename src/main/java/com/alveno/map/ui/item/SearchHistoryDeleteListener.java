/*
 * Callback given the adapter position of a history row whose close icon was clicked.
 */
package com.alveno.map.ui.item;

public interface SearchHistoryDeleteListener {
    void onDelete(int position);
}
