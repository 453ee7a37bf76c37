/*
 * Turns a click on a hot tag into a genre search, using the genre at the same position in the
 * fragment's hotGenres list; long clicks do nothing.
 */
package com.alveno.map.ui.search;

import com.alveno.map.ui.widget.TagClickListener;

final class HistoryTagListener implements TagClickListener {
    final SearchHistoryFragment outer;
    HistoryTagListener(SearchHistoryFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onTagClick(final int position) {
        //click tag
        if (outer.regions != null && outer.regions.size() > 0) {
            outer.presenter.searchByGenre(outer.searchId, outer.hotGenres.get(position), outer.regions);
        }

    }

    @Override
    public void onTagLongClick(final int position) {

    }
}
