package com.alveno.map.presenter.contract;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.utils.IpsException;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screens' view, fed by SearchPresenter on the main thread.
 */
public interface SearchViewCallback {

    void onSearchResult(String keyword, String source, ArrayList<LocationRegionData> regions);

    void onHotResult(LocationRegionIconData iconData, ArrayList<LocationRegionData> regions);

    void onGenresLoaded(List<LocationRegionIconData> genres);

    void onTagsLoaded(List<LocationRegionTagData> tags);

    /**
     * tags are the genres' names, in the same order as genres.
     */
    void onTagsAndGenresLoaded(List<String> tags, List<LocationRegionIconData> genres);

    void onError(IpsException error);
}
