/*
 * Serves the search screens through the SearchViewCallback given at construction.
 * loadGenresAndTags and loadHotTags query Parse in the background. The tag step matches each
 * group's region names against the regions the map screen stored in DataHolder, so it finds
 * nothing until that list has been set. searchByGenre and searchByKeyword run synchronously over
 * the list the caller passes in and report straight away. Every path ends in one view callback,
 * either a result or onError.
 */
package com.alveno.map.presenter;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.map.presenter.contract.SearchViewCallback;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Genres and tag groups of a building come from the Parse server; places are found by filtering
 * the map's regions handed in by the caller.
 */
public class SearchPresenter {
    private final SearchViewCallback view;

    public SearchPresenter(SearchViewCallback view) {
        this.view = view;
    }

    /**
     * Gives one building's genres sorted by the server's "order" column. Both loaders use it, so
     * the hot list follows the same order as the full list.
     */
    private static ParseQuery<LocationRegionIconData> genreQuery(String id) {
        return ParseQuery.getQuery(LocationRegionIconData.class).whereEqualTo("building", id).orderByAscending("order");
    }

    /**
     * onGenresLoaded, then onTagsLoaded with each group's regions resolved by name; or onError.
     */
    public void loadGenresAndTags(String id) {
        genreQuery(id).findInBackground((genres, e) -> {
            if (e != null) {
                view.onError(new IpsException(e.getMessage()));
                return;
            }
            // Genres are reported before the tags are fetched. The view can therefore show them
            // even if the tag query later fails and onError follows.
            view.onGenresLoaded(genres);
            ParseQuery.getQuery(LocationRegionTagData.class).whereEqualTo("building", id).findInBackground((tags, e2) -> {
                if (e2 != null) {
                    view.onError(new IpsException(e2.getMessage()));
                    return;
                }
                // The list is read when the tag query returns, not when loading starts, so it
                // reflects whatever regions have been stored by then. If it is null, every group's
                // list stays empty.
                List<LocationRegionData> regions = DataHolder.getInstance().getLocationRegions();
                for (LocationRegionTagData tag : tags) {
                    List<LocationRegionData> found = new ArrayList<>();
                    for (String name : tag.getRegionNames()) {
                        // The null check in the loop condition skips matching when no regions are
                        // stored. Only the first region with a given name is taken, and names with
                        // no match are dropped. For example, names [Cafe, Gate 9] with only Cafe
                        // on the map give one region.
                        for (int i = 0; regions != null && i < regions.size(); i++) {
                            if (name.equals(regions.get(i).getName())) {
                                found.add(regions.get(i));
                                break;
                            }
                        }
                    }
                    tag.setLocationRegionDatas(found);
                }
                view.onTagsLoaded(tags);
            });
        });
    }

    /**
     * The hot genres: their names as tags, and the genres themselves in the same order.
     */
    public void loadHotTags(String id) {
        // Adds the "hot" condition to the ordered genre query, so the name tags and the genres
        // come back in the same order.
        genreQuery(id).whereEqualTo("hot", true).findInBackground((genres, e) -> {
            if (e != null) {
                view.onError(new IpsException(e.getMessage()));
                return;
            }
            List<String> tags = new ArrayList<>();
            for (LocationRegionIconData genre : genres) {
                tags.add(genre.getName());
            }
            view.onTagsAndGenresLoaded(tags, genres);
        });
    }

    /**
     * The regions whose type is the genre's type.
     */
    public void searchByGenre(String id, LocationRegionIconData genre, ArrayList<LocationRegionData> regions) {
        ArrayList<LocationRegionData> result = new ArrayList<>();
        for (int i = 0; regions != null && i < regions.size(); i++) {
            // A genre without a type matches nothing, instead of matching regions whose type is
            // null.
            if (genre.getType() != null && genre.getType().equals(regions.get(i).getType())) {
                result.add(regions.get(i));
            }
        }
        view.onHotResult(genre, result);
    }

    /**
     * The regions whose name contains the keyword, ignoring case.
     */
    public void searchByKeyword(String id, String keyword, String source, ArrayList<LocationRegionData> regions) {
        ArrayList<LocationRegionData> result = new ArrayList<>();
        // Locale.ROOT keeps case folding independent of the device language, so keyword "CAF"
        // matches "Cafe". An empty keyword matches every region that has a name.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (int i = 0; regions != null && i < regions.size(); i++) {
            String name = regions.get(i).getName();
            if (name != null && name.toLowerCase(Locale.ROOT).contains(key)) {
                result.add(regions.get(i));
            }
        }
        // The result is reported even when empty, together with the keyword as typed and its
        // source.
        view.onSearchResult(keyword, source, result);
    }
}
