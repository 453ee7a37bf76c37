/*
 * Robolectric tests for the search screen, opened over a loaded map with newIntent for BUILDING
 * and a type such as "target" or "start". A search ends by setting RESULT_OK with the matching
 * regions, or one picked region, in the result intent, which found and the tests read back.
 * Keywords go into a history kept by SpUtils as a JSON array, which the history helper seeds
 * before a screen opens. Genres, hot tags and tag groups come from the server, so loaded waits for
 * them first. Every screen opened is kept in searches and destroyed after each test.
 */
package com.alveno.map.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: search a place by keyword, history, hot tags, genres, tag groups or "my location". */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends MapTestSupport {
    /**
     * Each opened screen is kept so closeSearches can tear it down after the test, even when an
     * assert fails.
     */
    final List<ActivityController<XJSearchActivity>> searches = new ArrayList<>();

    /** The search screen over the loaded map, whose regions are in DataHolder. */
    XJSearchActivity openSearch(String type) {
        // The map is opened once per test, as the screen searches its loaded regions; later calls
        // reuse it.
        if (controller == null) openLoadedMap();
        searches.add(Robolectric.buildActivity(XJSearchActivity.class,
                XJSearchActivity.newIntent(RuntimeEnvironment.getApplication(), BUILDING, type)).setup());
        return searches.get(searches.size() - 1).get();
    }

    @After
    public void closeSearches() {
        for (ActivityController<XJSearchActivity> search : searches) search.pause().stop().destroy();
    }

    static <T extends View> T view(XJSearchActivity search, int fragment, int id) {
        // Views live inside the fragment hosted in the container id fragment, not directly in the
        // activity.
        return search.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(id);
    }

    static void type(XJSearchActivity search, String keyword) {
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText(keyword);
        // Sends the keyboard's search action, which runs the search as a user pressing search
        // would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The texts of a list's rows, laid out as on a small screen. */
    static List<String> rows(RecyclerView list, int textId) {
        // Removing the animator makes deleted rows leave at once; the measure and layout at 480 by
        // 1600 px make the list create its rows, and only rows that fit are counted.
        list.setItemAnimator(null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static List<String> found(XJSearchActivity search) {
        // Requires RESULT_OK first, so a cancelled search fails here rather than on an absent
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        List<String> names = new ArrayList<>();
        for (LocationRegionData data : (List<LocationRegionData>) shadowOf(search).getResultIntent().getSerializableExtra("result_search_result")) {
            names.add(data.getName());
        }
        return names;
    }

    static void history(String... keywords) {
        // Stored as a JSON array, so history("cinema", "store") saves ["cinema","store"].
        SpUtils.setSearchHistory(RuntimeEnvironment.getApplication(), new JSONArray(asList(keywords)).toString());
    }

    @Test
    public void aKeywordIsRecordedAndItsMatchesReturned() {
        history("cinema", "store");
        XJSearchActivity search = openSearch("target");
        // The keyword is trimmed and moved to the front of the history, and "store" matches "Book
        // Store" despite the capital S.
        type(search, " store ");
        assertEquals(asList("store", "cinema"), rows(view(search, R.id.fl_history, R.id.recyclerView), R.id.tv_content));
        assertEquals(asList("Book Store"), found(search));
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("target", result.getStringExtra("type"));
        assertEquals("store", result.getStringExtra("result_search_content"));
        // The screen finishes after the result is set, so the check comes after a half-second
        // idle.
        idle(500);
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyEntriesAreDeletedSearchedAgainAndCleared() {
        // The entry with a comma and quotes checks that the JSON round trip keeps it as one entry.
        history("zzz", "a, \"b\"", "cinema");
        XJSearchActivity search = openSearch("target");
        RecyclerView list = view(search, R.id.fl_history, R.id.recyclerView);
        assertEquals(asList("zzz", "a, \"b\"", "cinema"), rows(list, R.id.tv_content));
        // Deleting the second row rewrites the stored array without it.
        list.getChildAt(1).findViewById(R.id.iv_close).performClick();
        assertEquals(asList("zzz", "cinema"), rows(list, R.id.tv_content));
        assertEquals("[\"zzz\",\"cinema\"]", SpUtils.getSearchHistoryJson(search));

        // An entry without matches: the toast names it and the screen stays.
        list.getChildAt(0).performClick();
        assertEquals("No place matches \"zzz\"", ShadowToast.getTextOfLatestToast());
        idle(500);
        assertFalse(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());

        // Clearing leaves the stored value empty, not an empty array, and a later search starts a
        // new history with one entry.
        view(search, R.id.fl_history, R.id.tv_clear).performClick();
        assertEquals(asList(), rows(list, R.id.tv_content));
        assertEquals("", SpUtils.getSearchHistoryJson(search));

        type(search, "cinema");
        assertEquals(asList("cinema"), rows(list, R.id.tv_content));
        assertEquals(asList("Cinema"), found(search));
    }

    /** Waits for the server's genres, hot tags and tag groups. */
    static XJSearchActivity loaded(XJSearchActivity search) {
        ViewPager pager = view(search, R.id.fl_genre, R.id.viewPager);
        ViewGroup hot = view(search, R.id.fl_history, R.id.tagcontainerLayout);
        RecyclerView groups = view(search, R.id.fl_genre, R.id.recyclerView);
        // Waits until the genre pages, hot tags and tag groups are all present, up to 20000.
        waitFor(() -> pager.getChildCount() > 0 && hot.getChildCount() > 0 && groups.getAdapter().getItemCount() > 0, 20000);
        return search;
    }

    @Test
    public void genresFindTheRegionsOfTheirType() {
        XJSearchActivity search = loaded(openSearch("target"));
        ViewPager pager = view(search, R.id.fl_genre, R.id.viewPager);
        // The first genre button on the first row of the first page.
        ViewGroup row = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertEquals("Food", ((TextView) row.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        row.getChildAt(0).performClick();
        assertEquals(asList("Coffee House", "Noodle Bar"), found(search));
        assertEquals("Food", shadowOf(search).getResultIntent().getStringExtra("result_search_content"));
        assertTrue(search.isFinishing());
        // Six genres fill one page: no dots.
        assertEquals(View.GONE, view(search, R.id.fl_genre, R.id.indicators).getVisibility());

        // A fresh screen, since the previous one has finished.
        search = loaded(openSearch("target"));
        ViewGroup hot = view(search, R.id.fl_history, R.id.tagcontainerLayout);
        // The third hot tag; tapping it returns every region with that tag.
        assertEquals("Restroom", ((TextView) hot.getChildAt(2)).getText().toString());
        hot.getChildAt(2).performClick();
        assertEquals(asList("Restroom 1F", "Restroom 2F"), found(search));
    }

    @Test
    public void aTagGroupsPlaceOrMyLocationIsPickedAlone() {
        XJSearchActivity search = loaded(openSearch("target"));
        // The my-location entry is hidden when picking a target and is used below when picking a
        // start.
        assertEquals(View.GONE, view(search, R.id.fl_genre, R.id.ll_my_loc).getVisibility());
        RecyclerView groups = view(search, R.id.fl_genre, R.id.recyclerView);
        assertEquals(asList("Eat & Drink", "Shopping"), rows(groups, R.id.tv_type));
        ViewGroup shopping = groups.getChildAt(1).findViewById(R.id.tagcontainerLayout);
        // A tag inside a group picks that one place: the result carries it as result_select_region
        // rather than a list of matches.
        shopping.getChildAt(1).performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Shoe Shop", ((LocationRegionData) result.getSerializableExtra("result_select_region")).getName());
        assertEquals("target", result.getStringExtra("type"));
        assertTrue(search.isFinishing());

        search = openSearch("start");
        view(search, R.id.fl_genre, R.id.ll_my_loc).performClick();
        // Picking my location puts result_select_my_location in the type extra instead of the
        // screen's type.
        assertEquals("result_select_my_location", shadowOf(search).getResultIntent().getStringExtra("type"));
        assertTrue(search.isFinishing());
    }
}
