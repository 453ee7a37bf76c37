/*
 * Search page listing past keywords from shared preferences and hot tags from the SearchPresenter.
 * initView reads the arguments and cached regions and connects the tag container to
 * HistoryTagListener; initData builds the history list, requests hot tags and loads the saved
 * history. Keyword and tag clicks both lead to a presenter search whose results come back through
 * onSearchResult or onHotResult, which return them with the type argument to the calling activity
 * after a short delay. History is stored as a JSON array string, rewritten on each delete and
 * cleared by the clear button.
 */
package com.alveno.map.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.utils.KeyboardUtils;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.base.BaseFragment;
import com.alveno.map.presenter.SearchPresenter;
import com.alveno.map.presenter.contract.SearchViewCallback;
import com.alveno.map.ui.adapter.SearchHistoryAdapter;
import com.alveno.map.ui.item.SearchHistoryFactory;
import com.alveno.map.ui.widget.TagContainerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * fragment search history
 */
public final class SearchHistoryFragment extends BaseFragment<SearchPresenter> implements View.OnClickListener, SearchViewCallback {

    // UI references
    private TagContainerLayout tagContainer;
    private RecyclerView recyclerView;

    // Data and Adapters
    private List<String> historyList;
    private SearchHistoryAdapter historyAdapter;
    /**
     * searchId, regions and hotGenres are package-visible so HistoryTagListener can read them.
     */
    String searchId;
    private String searchType;
    ArrayList<LocationRegionData> regions;
    /**
     * Replaced with the presenter's list in onTagsAndGenresLoaded; HistoryTagListener indexes it
     * by tag position, so it has to line up with the tags given to the container.
     */
    List<LocationRegionIconData> hotGenres;

    public static SearchHistoryFragment newInstance(String id, String source) {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        Bundle arg = new Bundle();
        arg.putString("id", id);
        arg.putString("type", source);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipsmap_fragment_search_history;
    }

    @Override
    protected void initView() {
        // Find all UI references
        tagContainer = rootView.findViewById(R.id.tagcontainerLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        rootView.findViewById(R.id.tv_clear).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchId = getArguments().getString("id");
        searchType = getArguments().getString("type");
        regions = DataHolder.getInstance().getLocationRegions();
        tagContainer.setOnTagClickListener(new HistoryTagListener(this));
    }

    @Override
    protected void initData() {
        // setup adapters
        hotGenres = new ArrayList<>();
        historyList = new ArrayList<>();
        historyAdapter = new SearchHistoryAdapter(historyList);
        SearchHistoryFactory factory = new SearchHistoryFactory(context);
        // A click searches again with the stored keyword, labelled as a Search History search.
        factory.setItemClickListener(position -> {
            if (historyList.size() > 0) {
                String keyword = historyList.get(position);
                presenter.searchByKeyword(searchId, keyword, "Search History", regions);
            }
        });
        factory.setDeleteListener(position -> {
            // Removes the keyword, animates its removal and saves the shorter list; the size check
            // skips the work when the list is empty.
            if (historyList.size() > 0) {
                //删除搜索输入历史记录
                historyList.remove(position);
                historyAdapter.notifyItemRemoved(position);
                // Saved as a JSONArray, the form loadHistory reads back.
                SpUtils.setSearchHistory(context, new JSONArray(historyList).toString());
            }
        });
        historyAdapter.setFactory(factory);
        recyclerView.setAdapter(historyAdapter);

        // load hot items
        presenter.loadHotTags(searchId);
        loadHistory();

    }

    /**
     * Replaces the list with the saved keywords in stored order. An empty or missing value leaves
     * the list empty, and malformed JSON is logged and also leaves it empty, because parsing fails
     * before any keyword is added.
     */
    public void loadHistory() {
        // load local data from sharedPreferences into the list

        historyList.clear();
        String json = SpUtils.getSearchHistoryJson(context);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    String keyword = array.optString(i);
                    historyList.add(keyword);
                }
                historyAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear) {
            // delete all history items
            historyList.clear();
            historyAdapter.notifyDataSetChanged();
            // Clears both the list on screen and the stored copy, so a later loadHistory finds
            // nothing.
            SpUtils.clearSearchHistory(context);
        }
    }

    @Override
    public void onSearchResult(String keyword, String source, ArrayList<LocationRegionData> regions) {
        // resolve in fragment history
        MixpanelEvent.search(keyword, regions.size(), source);
        if (regions.size() == 0) {
            T.showShort(getString(R.string.ipsmap_no_search_result, keyword));
            return;
        }
        // Hides the keyboard and sets the result at once, then finishes after 500 ms through a
        // Handler on the calling thread's looper.
        KeyboardUtils.hideKeyboard(activity);
        Intent intent = new Intent();
        intent.putExtra("result_search_content", keyword);
        intent.putExtra("result_search_result", regions);
        intent.putExtra("type", searchType);
        activity.setResult(Activity.RESULT_OK, intent);
        new Handler().postDelayed(() -> activity.finish(), 500);
    }

    @Override
    public void onHotResult(LocationRegionIconData iconData, ArrayList<LocationRegionData> regions) {
        //统计，搜索热门分类
        MixpanelEvent.search(iconData.getName(), regions.size(), "Search Hot");
        // 搜索结果为0
        if (regions.size() == 0) {
            T.showShort(R.string.ipsmap_no_result);
            return;
        }
        // Same flow as a keyword result: keyboard hidden, result set with the genre name, finish
        // delayed by 500 ms.
        KeyboardUtils.hideKeyboard(activity);
        Intent intent = new Intent();
        intent.putExtra("result_search_content", iconData.getName());
        intent.putExtra("result_search_result", regions);
        intent.putExtra("type", searchType);
        activity.setResult(Activity.RESULT_OK, intent);
        new Handler().postDelayed(() -> activity.finish(), 500);
    }

    @Override
    public void onGenresLoaded(List<LocationRegionIconData> genres) {

    }

    @Override
    public void onTagsLoaded(List<LocationRegionTagData> tags) {

    }

    @Override
    public void onTagsAndGenresLoaded(List<String> tags, List<LocationRegionIconData> genres) {
        // Tags and genres arrive together, so a tag's position in the container matches its genre
        // in hotGenres.
        this.hotGenres = genres;
        tagContainer.setTags(tags);
    }

}
