/*
 * A vertical stack of TextView rows built from floor labels and added in reverse, so the last
 * label sits on top. Every position it takes or reports is an index into the label list, not a
 * child index, and setSelectedItemPosition converts between the two. The selection is kept across
 * setData. A tap both highlights its row and reports it.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The floor picker: one row a floor, the selected floor highlighted; picking a row reports its
 * position.
 */
public final class FloorPicker extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private OnItemSelectedListener listener;
    /**
     * -1 means nothing is selected, so no row is highlighted.
     */
    private int selectedPosition = -1;

    public FloorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the floor labels, highest floor on top. */
    public void setData(List<String> labels) {
        removeAllViews();
        // The labels ["1F", "2F", "3F"] become children 3F, 2F, 1F in that order.
        for (int i = labels.size() - 1; i >= 0; i--) {
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(labels.get(i));
            row.setGravity(Gravity.CENTER);
            row.setPadding(24, 16, 24, 16);
            row.setOnClickListener(v -> {
                setSelectedItemPosition(position);
                if (listener != null) listener.onItemSelected(position);
            });
            addView(row);
        }
        // Applies the kept selection to the new rows. A position past the new label count
        // highlights nothing.
        setSelectedItemPosition(selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Child count - 1 - i holds label i: with 3 rows, label 0 is child 2.
            TextView row = (TextView) getChildAt(count - 1 - i);
            row.setBackgroundColor(i == position ? Color.rgb(255, 140, 0) : Color.WHITE);
            row.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
        }
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }
}
