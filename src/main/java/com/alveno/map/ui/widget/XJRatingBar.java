/*
 * A row of five equally wide star characters. Tapping star i sets the count to i + 1, which
 * recolours the stars and notifies the listener only when the count differs from the last one. The
 * constructor starts at zero, before any listener can be set.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars. Touching star i selects i + 1 stars; each change of the count is reported.
 */
public final class XJRatingBar extends LinearLayout {
    private static final int STARS = 5;
    private static final int COLOR_SELECTED = Color.parseColor("#FFA000");
    private static final int COLOR_UNSELECTED = Color.parseColor("#BDBDBD");

    private OnRatingChangeListener listener;
    private int countSelected;

    public interface OnRatingChangeListener {
        void onRatingChange(int count);
    }

    public XJRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(28);
            star.setGravity(Gravity.CENTER);
            // Each listener captures its own count.
            final int count = i + 1;
            star.setOnClickListener(view -> setCountSelected(count));
            // Width 0 with weight 1 splits the row evenly among the stars.
            addView(star, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCountSelected(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Colours the first count stars as selected, and reports the count when it changed.
     */
    public void setCountSelected(int count) {
        for (int i = 0; i < STARS; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < count ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
        // Tapping the star that is already the last selected one reports nothing.
        boolean changed = count != countSelected;
        countSelected = count;
        if (changed && listener != null) {
            listener.onRatingChange(count);
        }
    }
}
