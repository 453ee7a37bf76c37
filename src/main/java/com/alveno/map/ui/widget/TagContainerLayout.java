/*
 * A ViewGroup that lays out tag TextViews left to right in wrapped lines, with 8 dp between tags
 * and between lines. Measuring and layout share place(). onMeasure runs it without placing
 * anything, to learn the height. onLayout runs it again to position the children at their measured
 * sizes. setTags replaces every tag and its listeners.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;

import java.util.List;

/**
 * Shows one rounded TextView a tag, left to right, wrapping onto new lines. A tap reports the
 * tag's index to the listener, a long press too.
 */
public class TagContainerLayout extends ViewGroup {
    /**
     * This is 8 dp in px. It is also each tag's horizontal padding, and doubled, its corner
     * radius.
     */
    private final int spacing;
    private TagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DensityUtils.dp2px(context, 8);
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextColor(ContextCompat.getColor(getContext(), R.color.ipsmap_tvGrey3));
            tag.setSingleLine();
            tag.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(spacing * 2);
            background.setStroke(1, ContextCompat.getColor(getContext(), R.color.ipsmap_tvGrey));
            tag.setBackground(background);
            tag.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(position);
                }
            });
            tag.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onTagLongClick(position);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Places the children from the left edge, wrapping at maxWidth; returns the height used.
     */
    private int place(int maxWidth, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A tag wraps only if its line already holds a tag, so a tag wider than the room still
            // gets a line to itself. For example, with maxWidth 300, no padding, tags 120 px wide
            // and spacing 16, the tags sit at x 0 and 136. The third would end at 392, past 300,
            // so it moves to x 0 on the next line.
            if (x > getPaddingLeft() && x + w > maxWidth - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // The result is the last line's bottom plus the bottom padding. With no children it is
        // just the two paddings.
        return y + lineHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // With an unspecified width there is no wrapping limit, and the children are measured
        // unconstrained.
        int width = unbounded ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(unbounded ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // resolveSize fits the computed height to the parent's height spec.
        setMeasuredDimension(unbounded ? 0 : width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps at the width actually given, which can differ from the measured width.
        place(r - l, true);
    }
}
