/*
 * Turns a caller-supplied view into a bottom sheet card that shows a location label and two
 * caller-wired buttons. The constructor fixes the card's size and margins and attaches the sheet
 * behavior. After that, show, hide and taps on the drag handle drive the sheet state.
 * currentHeight is shared state: hide writes it here, and PanelSheetCallback writes it directly on
 * each settled state change, which is why peekHeight, currentHeight and context are
 * package-private.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;

/**
 * 底部发送位置卡片
 */
public final class BottomSheetPanel {

    private View rootView;
    private BottomSheetBehavior behavior;
    private TextView locText;
    /**
     * Read by PanelSheetCallback, which reports it as the height of the expanded state.
     */
    int peekHeight;//发我的位置栏 高
    /**
     * Starts at peekHeight. Later it is set to 0 by hide, or changed by PanelSheetCallback once
     * setStateListener has installed it.
     */
    int currentHeight;//当前高
    Context  context;
    private LinearLayout dragHandle;//顶部的拖动把手

    /**
     * behavior is only assigned further down, so the drag-handle handler below guards against it
     * being null.
     */
    public BottomSheetPanel(Context context, View rootView, String location, View.OnClickListener sendCurrentLocClickListener, View.OnClickListener locShareClickListener) {
        this.context = context;
        this.rootView = rootView;
        dragHandle = (LinearLayout) rootView.findViewById(R.id.ll_line);
        // A tap toggles only between expanded and collapsed. In other states, such as dragging or
        // hidden, it does nothing.
        dragHandle.setOnClickListener(v -> {
            if (behavior != null) {
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {//展开
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);//折叠
                } else if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {//折叠
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);//展开
                }
            }
        });

        locText = (TextView) rootView.findViewById(R.id.tv_loc);
        locText.setText(location);
        rootView.findViewById(R.id.tv_send_my_loc).setOnClickListener(sendCurrentLocClickListener);//发我的位置
        rootView.findViewById(R.id.tv_loc_share).setOnClickListener(locShareClickListener);//位置分享

        // 90dp converted to pixels. It is both the sheet's fixed layout height and the initial
        // currentHeight.
        peekHeight = DensityUtils.dp2px(context, 90.0F);
        currentHeight = peekHeight;
        // BottomSheetBehavior.from needs the view's current layout params to already carry a
        // bottom sheet behavior, so this call must run before those params are replaced below.
        behavior = BottomSheetBehavior.from(rootView);
        int margin = DensityUtils.dp2px(context, 16.0F);//距屏幕每边16dp
        // Width is the screen width minus 16dp on each side. For example, if 16dp converts to 48
        // pixels, a 1080-pixel screen gives 1080 - 96 = 984 pixels.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                DensityUtils.getScreenWidth(context) - margin * 2, peekHeight);//width height
        layoutParams.setMargins(margin, 0, margin, 0);
        // The new params reuse the same behavior object, so later setState and getState calls
        // still act on this sheet.
        layoutParams.setBehavior(behavior);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * 设置当前位置
     *
     * @param loc 位置
     */
    public final void setLocation(String loc) {
        locText.setText(loc);
    }

    /**
     * 获取当前高
     */
    public final  int getCurrentHeight() {
        return currentHeight;
    }

    /**
     * 显示
     */
    public final void show() {
        if (behavior != null) {
            // The sheet is made non-hideable before expanding, so while shown it can't be swiped
            // into the hidden state.
            behavior.setHideable(false);
            rootView.setVisibility(View.VISIBLE);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

    }

    /**
     * 设置状态监听
     */
    public final void setStateListener(PanelStateListener listener) {
        // Replaces any earlier callback. The callback updates currentHeight before it forwards
        // each new state to the listener.
        behavior.setBottomSheetCallback(new PanelSheetCallback(this, listener));
    }
    /**
     * 关闭
     */
    public final void hide() {
        if (behavior != null) {
            // STATE_HIDDEN is only accepted while the sheet is hideable, so hideable is switched
            // on first. The state change is skipped when the sheet is already hidden.
            if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {//等于5隐藏
                behavior.setHideable(true);
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
        // Reset here immediately, without waiting for the HIDDEN callback, which also sets it to
        // 0.
        currentHeight = 0;
    }

}
