/*
 * Shows a screen-wide popup at the top of the window after navigation ends, with start, target and
 * distance/time labels. The start and target setters also keep the raw region strings for their
 * getters. show recolors the status bar to match the popup, and hide clears the labels, dismisses
 * the popup and restores the status bar color. Both calls cast the context to Activity, so it must
 * be one.
 */
package com.alveno.map.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;
import com.alveno.map.ui.utils.StatusBarUtils;

/**
 * 导航结束时的顶部导航信息
 */
public final class NavFinishTopPopup {

    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private final TextView startRegionText;
    private final TextView targetRegionText;
    private final TextView distanceTimeText;//tv_distance_time
    /**
     * Raw region text without the label prefix. hide does not clear it, so the getters still
     * return the last values afterwards.
     */
    private String startRegion;
    private String targetRegion;

    public NavFinishTopPopup(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_nav_finish_top, null);
        startRegionText = (TextView) contentView.findViewById(R.id.tv_start_region);
        targetRegionText = (TextView) contentView.findViewById(R.id.tv_target_region);
        distanceTimeText = (TextView) contentView.findViewById(R.id.tv_distance_time);
        // The last argument, false, creates the popup without focus, so touches to it do not take
        // input focus away from the window below.
        popupWindow = new PopupWindow(contentView, DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.IpsmapDialogTop);
    }


    /**
     * 更新当前位置
     *
     * @param region 当前位置
     */
    public final void setStartRegion(String region) {
        startRegion = region;
        // The label is the prefix resource followed by the region. For example, region "Gate 3"
        // displays as the prefix plus "Gate 3".
        startRegionText.setText(context.getString(R.string.ipsmap_start_postion) + region);
    }

    public final String getStartRegion() {
        return startRegion;
    }

    /**
     * 设置距离和时间
     */
    public final void setDistanceTime(String distanceTime){
        distanceTimeText.setText( distanceTime);
    }
    /**
     * 更新目的地
     *
     * @param region 目的地
     */
    public final void setTargetRegion(String region) {
        targetRegion = region;
        targetRegionText.setText(context.getString(R.string.ipsmap_target) + region);
    }

    public final String getTargetRegion() {
        return targetRegion;
    }


    /**
     * 显示
     */
    public final void show(View anchorView) {
        // A repeated show returns early, so the status bar is recolored only when the popup
        // actually appears.
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
        StatusBarUtils.setStatusBarColor((Activity) context, context.getResources().getColor(R.color.ipsmap_tvGreen7));
    }


    /**
     * 取消
     */
    public final void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Labels are cleared before dismissing. The stored region fields are kept.
            startRegionText.setText("");
            targetRegionText.setText("");
            distanceTimeText.setText("");
            popupWindow.dismiss();
            StatusBarUtils.setStatusBarColor((Activity) context, context.getResources().getColor(R.color.ipsmap_colorPrimaryDark));//设置状态栏颜色
        }
    }
}
