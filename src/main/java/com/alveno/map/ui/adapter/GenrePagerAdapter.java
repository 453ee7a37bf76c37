/*
 * Splits a genre list into pages of 8 cells, 4 to a row, and builds each page's views on demand
 * from RegionIconFactory view holders. It also keeps a row of dots in the given indicator layout
 * matched to the page count and the shown page. setData must run before the pager asks for a
 * count, because getCount and notifyDataSetChanged read genres and indicatorLayout without null
 * checks. Each notify rebuilds the dots and marks the first one. The dot follows swipes only when
 * this adapter is registered as the pager's page-change listener. A tap on a cell goes to the
 * click listener, if one is set.
 */
package com.alveno.map.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;
import com.alveno.map.ui.item.ItemViewHolder;
import com.alveno.map.ui.item.RegionIconFactory;

import java.util.List;

/**
 * Pages of up to 8 genre cells, 4 a row, with one dot a page in the indicator layout; the dot of
 * the shown page is highlighted. The genre list is kept by reference: refill it, then notify.
 */
public class GenrePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    public interface OnGenreClickListener {
        void onGenreClick(LocationRegionIconData genre);
    }

    private final Context context;
    private final RegionIconFactory iconFactory;
    private List<LocationRegionIconData> genres;
    private LinearLayout indicatorLayout;
    private OnGenreClickListener listener;

    public GenrePagerAdapter(Context context) {
        this.context = context;
        this.iconFactory = new RegionIconFactory(context);
    }

    public void setData(List<LocationRegionIconData> genres, LinearLayout indicatorLayout) {
        this.genres = genres;
        this.indicatorLayout = indicatorLayout;
        notifyDataSetChanged();
    }

    public void setOnGenreClickListener(OnGenreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The dots are rebuilt from scratch, one per page. Their size is 6 dp in px, with a
        // half-size margin on each side, so neighbouring dots sit one dot width apart.
        indicatorLayout.removeAllViews();
        int size = DensityUtils.dp2px(context, 6);
        for (int i = 0; i < getCount(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicatorLayout.addView(dot, params);
        }
        // With one page or none, the indicator is hidden.
        indicatorLayout.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
        // Colours every dot and marks the first as current.
        onPageSelected(0);
    }

    @Override
    public int getCount() {
        // This is ceiling division: 17 genres give (17 + 7) / 8 = 3 pages, 16 give 2, and an empty
        // list gives 0.
        return (genres.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on each notify, so a
        // refilled list is always shown.
        return POSITION_NONE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int page) {
        LinearLayout pageLayout = new LinearLayout(context);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // For page 2 of 17 genres, end = min(17, 24) = 17, so the page holds only index 16.
        int end = Math.min(genres.size(), (page + 1) * PAGE_SIZE);
        for (int i = page * PAGE_SIZE; i < end; i++) {
            // A new row starts at each multiple of 4 within the page, so a full page has two rows.
            // The first offset is always 0, so row is set before its first addView.
            if ((i - page * PAGE_SIZE) % COLUMNS == 0) {
                row = new LinearLayout(context);
                pageLayout.addView(row);
            }
            LocationRegionIconData genre = genres.get(i);
            ItemViewHolder holder = iconFactory.createViewHolder(row);
            // The holder is bound with the index in the whole list, not the index within the page.
            holder.bindItem(i, genre);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGenreClick(genre);
                }
            });
            row.addView(holder.itemView);
        }
        container.addView(pageLayout);
        return pageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        // Each dot gets a new oval drawable, accent-coloured for the selected page and grey
        // otherwise. A position past the last dot leaves every dot grey.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(context, i == position ? R.color.ipsmap_colorAccent : R.color.ipsmap_tvGrey));
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
