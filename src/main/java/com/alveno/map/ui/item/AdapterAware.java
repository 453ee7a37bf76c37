/*
 * Implemented by objects that receive a SearchHistoryAdapter through attachAdapter.
 */
package com.alveno.map.ui.item;

import com.alveno.map.ui.adapter.SearchHistoryAdapter;

public interface AdapterAware {

    void attachAdapter(SearchHistoryAdapter adapter);
}
