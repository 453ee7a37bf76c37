/*
 * Builds and manages a bottom popup for route setup: start and target rows, the navigation and
 * simulation buttons, and a row of elevator, escalator and stair options. The constructor inflates
 * the layout, caches its views and routes clicks to the three listener interfaces. Transport
 * clicks first restyle the options through selectTransport and then notify the listener. Callers
 * fill the texts through setters, toggle the multi-floor and escalator rows, and call show,
 * dismiss or hideAndReset. Besides the views, the only state is multiFloorShown, which
 * getPopupHeight reads, so the reported height depends on setMultiFloorVisible having been called.
 */
package com.alveno.map.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;

/**
 * 底部导航功能选择框
 */
public final class BottomNavPopup {
    /**
     * Used to inflate the layout, convert dp to px and fetch the drawables and colors that
     * selectTransport swaps on every call.
     */
    private Context context;

    private PopupWindow popupWindow;
    private View contentView;

    /**
     * multiFloorLayout is only shown or hidden; the other three are the clickable transport
     * options whose background, icon and text color mark the current choice.
     */
    private LinearLayout multiFloorLayout, escalatorLayout, elevatorLayout, stairLayout;
    private TextView startNameText, startFloorText, startBuildingText, targetNameText, targetFloorText,
            targetBuildingText;
    private TextView navigationText, elevatorText, escalatorText, stairText;
    private ImageView elevatorIcon, escalatorIcon, stairIcon;

    /**
     * Mirrors the visibility of multiFloorLayout so getPopupHeight can add that row's height
     * without measuring; only setMultiFloorVisible writes it.
     */
    private boolean multiFloorShown = false;

    public BottomNavPopup(Context context, final NavActionListener navListener, final TransportSelectListener transportListener, final StartTargetClickListener startTargetListener) {
        this.context = context;
        // Inflated with a null parent, so the root's layout params from XML are ignored; the width
        // and height passed to PopupWindow below decide the size instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_nav_pre_bottom, null);
        // 必须先让系统自动测量高度
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        multiFloorLayout = (LinearLayout) contentView.findViewById(R.id.ll_multi_floor);
        escalatorLayout = (LinearLayout) contentView.findViewById(R.id.ll_escalator);
        elevatorLayout = (LinearLayout) contentView.findViewById(R.id.ll_elevator);
        stairLayout = (LinearLayout) contentView.findViewById(R.id.ll_stair);

        startNameText = (TextView) contentView.findViewById(R.id.tv_start_name);
        startFloorText = (TextView) contentView.findViewById(R.id.tv_start_floor);
        startBuildingText = (TextView) contentView.findViewById(R.id.tv_start_building);
        targetNameText = (TextView) contentView.findViewById(R.id.tv_target_name);
        targetFloorText = (TextView) contentView.findViewById(R.id.tv_target_floor);
        targetBuildingText = (TextView) contentView.findViewById(R.id.tv_target_building);

        navigationText = (TextView) contentView.findViewById(R.id.tv_navigation);
        elevatorText = (TextView) contentView.findViewById(R.id.tv_elevator);
        escalatorText = (TextView) contentView.findViewById(R.id.tv_escalator);
        stairText = (TextView) contentView.findViewById(R.id.tv_stair);

        elevatorIcon = (ImageView) contentView.findViewById(R.id.iv_elevator);
        escalatorIcon = (ImageView) contentView.findViewById(R.id.iv_escalator);
        stairIcon = (ImageView) contentView.findViewById(R.id.iv_stair);

        // The width is the screen width minus 32 dp, e.g. a 1080 px screen at density 3 gives
        // about 1080 - 96 = 984 px. The height wraps the content, and the last argument makes the
        // window non-focusable.
        popupWindow = new PopupWindow(contentView,
                DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 32.0F), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置点击起点事件
        contentView.findViewById(R.id.rl_start).setOnClickListener(view -> startTargetListener.onStartClick());

        // 设置点击终点事件
        contentView.findViewById(R.id.rl_target).setOnClickListener(view -> startTargetListener.onTargetClick());

        // 设置开始导航的点击事件
        contentView.findViewById(R.id.tv_navigation).setOnClickListener(view -> navListener.onNavigationClick());

        // 设置开始模拟的点击事件
        contentView.findViewById(R.id.tv_simulation).setOnClickListener(view -> navListener.onSimulationClick());

        // 设置选择电梯事件
        elevatorLayout.setOnClickListener(view -> {
            // The highlight is changed before the listener runs, so the listener already sees the
            // new option styled as selected; the escalator and stair handlers below follow the
            // same order.
            selectTransport(PathRoutingManager.ELEVATOR);
            transportListener.onElevatorSelected();
        });

        // 设置选择扶梯事件
        escalatorLayout.setOnClickListener(view -> {
            selectTransport(PathRoutingManager.ESCALATOR);
            transportListener.onEscalatorSelected();
        });

        // 设置选择楼梯事件
        stairLayout.setOnClickListener(view -> {
            selectTransport(PathRoutingManager.STAIR);
            transportListener.onStairSelected();
        });

        // Touches outside the window do not close it, so closing is left to dismiss and
        // hideAndReset.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.IpsmapDialogBottom);
    }

    /**
     * 获取弹框高度
     * @return 弹框高度
     */
    public int getPopupHeight() {
        // Uses fixed sizes rather than a measurement: 190 dp, plus 60 dp while the multi-floor row
        // is visible. At density 2 this is about 380 px, or 500 px with the row.
        int height = DensityUtils.dp2px(context, 190.0F);
        if (multiFloorShown) {
            height += DensityUtils.dp2px(context, 60.0F);
        }
        return height;
    }

    /**
     * 设置是否可开始导航
     * @param enabled 是否可用
     */
    public void setNavigationEnabled(boolean enabled) {
        // A disabled view does not perform clicks, so onNavigationClick is not fired while this is
        // false. The simulation button is not affected. hideAndReset sets this back to false.
        navigationText.setEnabled(enabled);
    }

    /**
     * 在locationSelectLayout位置显示
     * @param locationSelectLayout 依附的view
     */
    public void show(View locationSelectLayout) {
        // Returns early if already showing, so repeated calls do not call showAtLocation on a
        // window that is open.
        if (popupWindow.isShowing())
            return;
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the window that holds
        // the given view; the view is only used to reach that window.
        popupWindow.showAtLocation(locationSelectLayout, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 隐藏初始选择界面,并重置数据
     */
    public void hideAndReset() {
        // Everything is reset only while the popup is showing. A call on a hidden popup leaves the
        // multi-floor row, the navigation-enabled state and the transport highlight as they were.
        if (popupWindow != null && popupWindow.isShowing()) {
            // Also clears multiFloorShown, so the next getPopupHeight returns the 190 dp base.
            setMultiFloorVisible(false);
            setNavigationEnabled(false);
            // 10 is no transport mode, so the default branch clears all three highlights.
            selectTransport(10); // 重置为默认换乘方式
            popupWindow.dismiss();
        }
    }

    /**
     * 隐藏初始选择界面
     */
    public void dismiss() {
        // Unlike hideAndReset, this keeps the texts, the highlight and the row visibility, so a
        // later show displays the same state.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置多楼层view的显示状态
     * @param visible 是否显示
     */
    public void setMultiFloorVisible(boolean visible) {
        // The flag is updated together with the visibility so that getPopupHeight and the layout
        // agree.
        multiFloorShown = visible;
        if (visible) {
            multiFloorLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the row takes no space; this matches the 60 dp that
            // getPopupHeight drops.
            multiFloorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置扶梯选项是否显示
     * @param visible 是否显示
     */
    public void setEscalatorVisible(boolean visible) {
        // Only the visibility changes. A hidden escalator option keeps whatever highlight
        // selectTransport last gave it.
        if (visible) {
            escalatorLayout.setVisibility(View.VISIBLE);
        } else {
            escalatorLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置起点名称的值
     * @param regionName 区域名
     */
    public void setStartName(String regionName) {
        // Writes the same view as setStartRegion, so whichever of the two is called last decides
        // the start text.
        startNameText.setText(regionName);
    }
    
    /**
     * 设置起点的值
     * @param startRegion 起点
     */
    public void setStartRegion(LocationRegion startRegion) {
        // A null region gives an empty start text. Otherwise the floor description and the name
        // are joined with no separator, e.g. "2F" and "Lobby" give "2FLobby".
        String name = "";
        if (startRegion != null) {
            name += startRegion.getFloorDescription();
            name += startRegion.getName();
        }
        startNameText.setText(name);
    }
    
    
    /**
     * 设置起点楼层
     * @param floor 楼层
     */
    public void setStartFloor(String floor) {
        startFloorText.setText(floor);
    }
    
    /**
     * 获取开始位置名称
     * @return 开始位置名称
     */
    public String getStartName() {
        // Returns whatever the start text view currently shows, as written by setStartName or
        // setStartRegion. It is empty after setStartRegion(null).
        return startNameText.getText().toString();
    }

    /**
     * 设置起点所在建筑
     * @param building 建筑
     */
    public void setStartBuilding(String building) {
        startBuildingText.setText(building);
    }

    /**
     * 设置终点所在建筑
     * @param building 建筑
     */
    public void setTargetBuilding(String building) {
        targetBuildingText.setText(building);
    }

    /**
     * 设置终点的值
     * @param targetRegion 终点
     */
    public void setTargetRegion(LocationRegion targetRegion) {
        // A null target leaves the previous name and floor on screen, unlike setStartRegion, which
        // blanks its text. The building text is not touched here.
        LocationRegion region = targetRegion;
        if (region != null) {
            targetNameText.setText(region.getName());
            targetFloorText.setText(region.getFloorDescription());
        }
    }

    /**
     * 设置终点楼层
     * @param floor 楼层
     */
    public void setTargetFloor(String floor) {
        targetFloorText.setText(floor);
    }

    /**
     * 选择换乘方式
     * @param transportMode 换乘方式
     */
    public void selectTransport(int transportMode) {
        // 选择换乘方式的图标和文字的变化
        switch (transportMode) {
            // Every branch sets all three options, so the result never depends on the previous
            // selection: at most one is highlighted. Only the three modes highlight anything.
            case PathRoutingManager.ELEVATOR: // 电梯
                // Each case restyles all three options: the selected one gets the org4 border, its
                // enable icon and white text, and the others get the black4 border, their disable
                // icon and tvGrey3 text. The drawables and colors are fetched again on every call.
                escalatorLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                escalatorIcon.setImageResource(R.drawable.ipsmap_escalator_disable);
                escalatorText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));

                elevatorLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_org4));
                elevatorIcon.setImageResource(R.drawable.ipsmap_elevator_enable);
                elevatorText.setTextColor(context.getResources().getColor(R.color.ipsmap_white));

                stairLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                stairIcon.setImageResource(R.drawable.ipsmap_stair_disable);
                stairText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));
                break;
            case PathRoutingManager.ESCALATOR: // 扶梯
                escalatorLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_org4));
                escalatorIcon.setImageResource(R.drawable.ipsmap_escalator_enable);
                escalatorText.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                
                elevatorLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                elevatorIcon.setImageResource(R.drawable.ipsmap_elevator_disable);
                elevatorText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));

                stairLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                stairIcon.setImageResource(R.drawable.ipsmap_stair_disable);
                stairText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));
                break;
            case PathRoutingManager.STAIR:// 楼梯
                escalatorLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                escalatorIcon.setImageResource(R.drawable.ipsmap_escalator_disable);
                escalatorText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));

                elevatorLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                elevatorIcon.setImageResource(R.drawable.ipsmap_elevator_disable);
                elevatorText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));

                stairLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_org4));
                stairIcon.setImageResource(R.drawable.ipsmap_stair_enable);
                stairText.setTextColor(context.getResources().getColor(R.color.ipsmap_white));

                break;
            // Reached by any value other than the three PathRoutingManager modes, including the
            // call in hideAndReset.
            default: // 未选择任何换乘方式
                escalatorLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                escalatorIcon.setImageResource(R.drawable.ipsmap_escalator_disable);
                escalatorText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));

                elevatorLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                elevatorIcon.setImageResource(R.drawable.ipsmap_elevator_disable);
                elevatorText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));

                stairLayout.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_border_black4));
                stairIcon.setImageResource(R.drawable.ipsmap_stair_disable);
                stairText.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey3));
                break;
        }
    }
}
