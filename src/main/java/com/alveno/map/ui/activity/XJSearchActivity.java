package com.alveno.map.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.R;
import com.alveno.map.ui.search.GenreSearchFragment;
import com.alveno.map.ui.search.SearchHistoryFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Search for a place of a building: a keyword, the history, hot tags, genres and tag groups. The
 * fragments return the pick with RESULT_OK and the extras "type", "result_select_region",
 * "result_search_content" and "result_search_result"; a my-location pick comes back with type
 * "result_select_my_location".
 */
public final class XJSearchActivity extends AppCompatActivity {
    private String buildingId;
    private EditText searchEdit;
    private SearchHistoryFragment historyFragment;

    /**
     * @param type "start" or "target"; it comes back in the result's "type" extra
     */
    public static Intent newIntent(Context context, String buildingObjectId, String type) {
        return new Intent(context, XJSearchActivity.class).putExtra("id", buildingObjectId).putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipsmap_activity_search);
        buildingId = getIntent().getStringExtra("id");
        String type = getIntent().getStringExtra("type");

        FragmentManager manager = getSupportFragmentManager();
        historyFragment = (SearchHistoryFragment) manager.findFragmentById(R.id.fl_history);
        if (historyFragment == null) {
            historyFragment = SearchHistoryFragment.newInstance(buildingId, type);
            manager.beginTransaction()
                    .add(R.id.fl_history, historyFragment)
                    .add(R.id.fl_genre, GenreSearchFragment.newInstance(buildingId, type))
                    .commit();
        }

        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            search(searchEdit.getText().toString().trim());
            return true;
        });
    }

    /**
     * Records the keyword first in the history, then searches the map's regions; the history
     * fragment gets the result and returns it.
     */
    private void search(String keyword) {
        if (keyword.isEmpty()) {
            return;
        }
        List<String> history = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(SpUtils.getSearchHistoryJson(this));
            for (int i = 0; i < array.length(); i++) {
                history.add(array.optString(i));
            }
        } catch (JSONException e) {
            // nothing stored yet
        }
        history.remove(keyword);
        history.add(0, keyword);
        // Quoted JSON, which SearchHistoryFragment.loadHistory reads back, names with spaces too.
        SpUtils.setSearchHistory(this, new JSONArray(history).toString());
        historyFragment.loadHistory();
        historyFragment.presenter.searchByKeyword(buildingId, keyword, "Search Poi", DataHolder.getInstance().getLocationRegions());
    }
}
