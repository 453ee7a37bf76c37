/*
 * Shows a fixed-height popup along the bottom of the window while navigation runs. One text line
 * alternates between two modes. setHint shows the spoken hint, while showPaused and
 * showStartCountdown hide the hint and show a pause or countdown message instead. The volume check
 * box forwards every change to the VolumeChangeListener. The caller's listeners handle the exit
 * and navigation-info areas. hide puts the popup back in empty hint mode.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;

/**
 * 导航过程中的底部导航信息
 */
public final class NavInfoPopup {

    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private final TextView hintText;//ipsmap_dialog_nav_bottom
    private final TextView myLocationFloorText;//名字+楼层
    private final TextView targetText;//ipsmap_dialog_nav_bottom
    private TextView continueText;
    private CheckBox volumeCheckBox;//音量

    public NavInfoPopup(Context context, VolumeChangeListener volumeListener, View.OnClickListener  exitListener,View.OnClickListener infoListener) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_nav_bottom, null);
        hintText = (TextView) contentView.findViewById(R.id.tv_hint);
        myLocationFloorText = (TextView) contentView.findViewById(R.id.tv_my_location_floor);
        targetText = (TextView) contentView.findViewById(R.id.tv_target);
        continueText = (TextView) contentView.findViewById(R.id.tv_continue);
        volumeCheckBox = (CheckBox) contentView.findViewById(R.id.cb_volume);

        // Screen width by a fixed 120dp height, created without focus.
        popupWindow = new PopupWindow(contentView, DensityUtils.getScreenWidth(context), DensityUtils.dp2px(context, 120.0F), false);
        contentView.findViewById(R.id.ll_close).setOnClickListener(exitListener);//退出导航
        contentView.findViewById(R.id.ll_nav_info).setOnClickListener(infoListener);//打开导航列表

        // Forwards every checked change with its new state, including changes made in code by
        // hide.
        volumeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            volumeListener.onChange(isChecked);
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.IpsmapDialogBottom);

    }


    /**
     * 更新当前位置
     *
     * @param location 我当前的位置
     */
    public final void setMyLocation(String location) {
        // Appends a fixed current-location suffix to the given text.
        myLocationFloorText.setText(location+"(当前)");
    }

    /**
     * 更新目的地
     *
     * @param target 目的地
     */
    public final void setTarget(String target) {
        targetText.setText(target);
    }

    /**
     * 更新播报内容
     *
     * @param hint 播报详细信息
     */
    public final void setHint(String hint) {
        // hint must not be null, because isEmpty would throw. An empty hint just blanks the line.
        if (!hint.isEmpty()) {
            hintText.setText(hint);
        } else {
            hintText.setText("");
        }
        // Any pause or countdown message is hidden, and the hint line is shown.
        continueText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
    }

    /**
     * 暂停导航
     */
    public final void showPaused() {
        // The inverse of setHint: the message line replaces the hint line.
        continueText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        continueText.setText(R.string.ipsmap_nav_pause);
    }

    /**
     * 显示开始倒数
     * @param countDown
     */
    public final void showStartCountdown(String countDown) {
        continueText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        // Text is the prefix resource, then countDown, then "s)". For example, countDown "3" gives
        // the prefix followed by "3s)".
        continueText.setText(context.getString(R.string.ipsmap_nav_click_start) + countDown + "s)");
    }

    /**
     * 显示
     */
    public final void show(View anchorView) {
        // A repeated show is ignored while the popup is visible.
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 取消
     */
    public final void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            hintText.setText("");
            hintText.setVisibility(View.VISIBLE);
            continueText.setVisibility(View.GONE);
            // If the box was unchecked, checking it here fires the listener with true.
            volumeCheckBox.setChecked(true);
            popupWindow.dismiss();
        }
    }
}
