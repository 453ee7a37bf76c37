/*
 * Search page that shows hot genres in a paged grid and region tags in a list, both loaded through
 * the SearchPresenter. initView reads the id and type arguments and the cached region list;
 * initData builds adapters over lists the fragment keeps and starts the first load through
 * onRefresh. The presenter reports back through onGenresLoaded and onTagsLoaded, which replace
 * list contents in place, and through onHotResult. A tag pick, a genre result or the my-location
 * row ends the host activity with a result intent carrying the type argument.
 */
package com.alveno.map.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.base.BaseFragment;
import com.alveno.map.presenter.SearchPresenter;
import com.alveno.map.presenter.contract.SearchViewCallback;
import com.alveno.map.ui.adapter.GenrePagerAdapter;
import com.alveno.map.ui.adapter.SearchHistoryAdapter;
import com.alveno.map.ui.item.RegionTagFactory;
import com.alveno.map.ui.widget.WrapContentViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment search genre
 */
public final class GenreSearchFragment extends BaseFragment<SearchPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchViewCallback {
    // UI references.
    private LinearLayout myLocationLayout;
    private LinearLayout indicatorLayout;
    private SwipeRefreshLayout refreshLayout;
    private WrapContentViewPager viewPager;
    private RecyclerView recyclerView;
    private LinearLayout genreLayout;

    // Data and Adapters
    private List<LocationRegionIconData> genres;
    private List<LocationRegionTagData> tags;
    private GenrePagerAdapter pagerAdapter;
    private SearchHistoryAdapter tagAdapter;
    private String searchId;
    private String searchType;

    private ArrayList<LocationRegionData> regions;

    /**
     * The arguments are read back in initView under "id" and "type"; a type of "target" hides the
     * my-location row.
     */
    public static GenreSearchFragment newInstance(String id, String source) {
        GenreSearchFragment fragment = new GenreSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("id", id);
        arg.putString("type", source);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipsmap_fragment_search_genre;
    }

    @Override
    protected void initView() {
        // Find all UI references.
        myLocationLayout = rootView.findViewById(R.id.ll_my_loc);
        indicatorLayout = rootView.findViewById(R.id.indicators); // layout for viewpager indicators
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        viewPager = rootView.findViewById(R.id.viewPager);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        genreLayout = rootView.findViewById(R.id.ll_genre);

        myLocationLayout.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setColorSchemeResources(R.color.ipsmap_colorAccent);
        // The spinner starts 20 px above the top edge and settles 150 px down.
        refreshLayout.setProgressViewOffset(false, -20, 150);
        refreshLayout.setOnRefreshListener(this);

        // The arguments come from newInstance; searchType must not be null for the equals check
        // below.
        searchId = getArguments().getString("id");
        searchType = getArguments().getString("type");
        regions = DataHolder.getInstance().getLocationRegions();
        // Without cached regions an error toast is shown and the my-location row keeps its layout
        // visibility; genre searches then receive a null region list.
        if (regions == null) {
            T.showShort(getString(R.string.ipsmap_get_locationdates_error));
            return;
        }

        if (searchType.equals("target")) {
            myLocationLayout.setVisibility(View.GONE);
        } else {
            myLocationLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

        // Setup Genre adapter
        genres = new ArrayList<>();
        pagerAdapter = new GenrePagerAdapter(context);
        pagerAdapter.setData(genres, indicatorLayout);
        // A genre click asks the presenter to search the cached regions for that genre.
        pagerAdapter.setOnGenreClickListener(data -> {
            //点击热门分类，获取分类下地点
            presenter.searchByGenre(searchId, data, regions);

        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);

        // setup Tag adapter
        tags = new ArrayList<>();
        tagAdapter = new SearchHistoryAdapter(tags);
        // Picking a tag logs a search with one result and returns the chosen region and the type
        // argument to the calling activity.
        RegionTagFactory regionFactory = new RegionTagFactory(context, data -> {
            MixpanelEvent.search(data.getName(), 1,"Search Poi");
            Intent intent = new Intent();
            intent.putExtra("result_select_region", data);
            intent.putExtra("type", searchType);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });
        tagAdapter.setFactory(regionFactory);
        recyclerView.setAdapter(tagAdapter);

        // Starts the first load with the refresh spinner already showing.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Returns the type "result_select_my_location", the same string LocationChangeHandler
        // compares selectType with when choosing a locate mode.
        if (v.getId() == R.id.ll_my_loc) {
            //點擊我的位置后进入地图
            Intent intent = new Intent();
            intent.putExtra("type", "result_select_my_location");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off in onTagsLoaded or onError, not in onGenresLoaded.
        refreshLayout.setRefreshing(true);
        presenter.loadGenresAndTags(searchId);
    }


    @Override
    public void onSearchResult(String keyword, String source, ArrayList<LocationRegionData> regions) {
        // resolve in others
    }

    @Override
    public void onHotResult(LocationRegionIconData iconData, ArrayList<LocationRegionData> regions) {
        //统计，搜索热门分类
        MixpanelEvent.search(iconData.getName(), regions.size(),"Search Genre");
        // 搜索结果为0
        if (regions.size() == 0) {
            T.showShort(R.string.ipsmap_no_result);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result_search_content", iconData.getName());
        intent.putExtra("result_search_result", regions);
        intent.putExtra("type", searchType);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onGenresLoaded(List<LocationRegionIconData> genres) {
        this.genres.clear();
        this.genres.addAll(genres);
        // Hides the whole genre section when no genres came back, and returns the pager to its
        // first page after each reload.
        if (this.genres.isEmpty()) {
            genreLayout.setVisibility(View.GONE);
        } else {
            genreLayout.setVisibility(View.VISIBLE);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0); // scroll viewpager to first page
    }

    @Override
    public void onTagsLoaded(List<LocationRegionTagData> tags) {
        // Tag loading is what ends the refresh state here, so a slow genre load does not keep the
        // spinner running.
        refreshLayout.setRefreshing(false);
        this.tags.clear();
        this.tags.addAll(tags);
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTagsAndGenresLoaded(List<String> tags, List<LocationRegionIconData> genres) {

    }

    @Override
    public void onError(IpsException error) {
        // Stopping the spinner after a failure lets the user pull to retry the load.
        super.onError(error);
        refreshLayout.setRefreshing(false);
    }


}
