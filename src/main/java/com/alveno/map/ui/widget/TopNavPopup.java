/*
 * Shows a full-width popup at the top of the screen during navigation. It has two alternative
 * layouts: a text layout with a turn icon, and a picture layout with an image or transport icon.
 * updateInstruction sets the hint text and turn icon, and on floor changes it also sets the
 * transport label and stores a transport icon resource. loadPicture then either loads a remote
 * picture with Glide or falls back to that stored icon. setPictureMode swaps the layouts and the
 * status bar color, and updateSignalStatus updates the signal row of both layouts together. The
 * context must be an Activity, because several methods cast it to set the status bar color.
 */
package com.alveno.map.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.map.R;
import com.alveno.map.service.NavInstruction;
import com.alveno.map.ui.utils.StatusBarUtils;
import com.sails.engine.SAILS;
import com.sails.engine.SAILS.SignalStatus;

/**
 * 顶部导航 弹窗
 */
public final class TopNavPopup {
    /**
     * Cast to Activity in setPictureMode, show and reset, and passed to Glide in loadPicture.
     */
    private Context context;

    private PopupWindow popupWindow;
    private View contentView;

    private RelativeLayout noPicLayout;
    private LinearLayout hasPicLayout;
    ImageView transportIcon;
    private TextView hintText, signalText, hintPicText, signalPicText, transportText;
    private ImageView hintIcon, bluetoothIcon, bluetoothPicIcon;
    /**
     * The signal row in each layout. updateSignalStatus always changes both alike, so switching
     * layouts keeps the same signal display.
     */
    private final LinearLayout noPicSignalLayout, hasPicSignalLayout;

    /**
     * The previous instruction, read only as a fallback for poiType when a new instruction has
     * none.
     */
    private NavInstruction currentInstruction;

    /**
     * 0 means no transport icon has been stored. updateInstruction sets this on floor changes and
     * reset clears it. loadPicture with an empty URL only switches to picture mode when it is
     * non-zero.
     */
    private int transportIconRes = 0;

    public TopNavPopup(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's XML layout params are ignored and the
        // PopupWindow size below applies.
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_nav_top, null);

        noPicLayout = (RelativeLayout) contentView.findViewById(R.id.rl_no_pic);
        hintText = (TextView) contentView.findViewById(R.id.tv_hint);
        hintIcon = (ImageView) contentView.findViewById(R.id.iv_hint);
        signalText = (TextView) contentView.findViewById(R.id.tv_signal_contain);
        bluetoothIcon = (ImageView) contentView.findViewById(R.id.iv_blueth);

        hasPicLayout = (LinearLayout) contentView.findViewById(R.id.ll_has_pic);
        hintPicText = (TextView) contentView.findViewById(R.id.tv_hint_pic);
        signalPicText = (TextView) contentView.findViewById(R.id.tv_signal_contain_pic);
        bluetoothPicIcon = (ImageView) contentView.findViewById(R.id.iv_blueth_pic);
        transportIcon = (ImageView) contentView.findViewById(R.id.iv_elevator);
        transportText = (TextView) contentView.findViewById(R.id.tv_elevator_pic);

        noPicSignalLayout = (LinearLayout) contentView.findViewById(R.id.ll_signal_no_pic);
        hasPicSignalLayout = (LinearLayout) contentView.findViewById(R.id.ll_signal_has_pic);

        // Spans the full screen width, wraps its height and is not focusable.
        popupWindow = new PopupWindow(contentView,
                DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.IpsmapDialogTop);

    }

    /**
     * 根据信号状态设置显示内容
     * @param signalStatus 信号状态
     */
    public void updateSignalStatus(SAILS.SignalStatus signalStatus) {
        // 信号显示 隐藏 显示文字
        if (signalStatus == SignalStatus.STRONG_BEACON_SIGNAL) {
            // A strong signal hides both rows but leaves their last text in place for the next
            // time they are shown.
            noPicSignalLayout.setVisibility(View.GONE);
            hasPicSignalLayout.setVisibility(View.GONE);
        } else if (signalStatus == SignalStatus.WEAK_BEACON_SIGNAL) {
            noPicSignalLayout.setVisibility(View.VISIBLE);
            hasPicSignalLayout.setVisibility(View.VISIBLE);

            signalText.setText(R.string.ipsmap_signal_weak_1);
            signalPicText.setText(R.string.ipsmap_signal_weak_1);
        } else if (signalStatus == SignalStatus.NO_BEACON_GPS_IN_MAP) {
            noPicSignalLayout.setVisibility(View.VISIBLE);
            hasPicSignalLayout.setVisibility(View.VISIBLE);

            signalText.setText(R.string.ipsmap_signal_weak_1);
            signalPicText.setText(R.string.ipsmap_signal_weak_1);
        } else if (signalStatus == SignalStatus.NO_BEACON_GPS_OUT_MAP) {
            noPicSignalLayout.setVisibility(View.VISIBLE);
            hasPicSignalLayout.setVisibility(View.VISIBLE);

            signalText.setText(R.string.ipsmap_signal_nosignal);
            signalPicText.setText(R.string.ipsmap_signal_nosignal);
        } else if (signalStatus == SignalStatus.STATUS_UNAVAILABLE) {
            noPicSignalLayout.setVisibility(View.VISIBLE);
            hasPicSignalLayout.setVisibility(View.VISIBLE);

            signalText.setText(R.string.ipsmap_signal_nosignal);
            signalPicText.setText(R.string.ipsmap_signal_nosignal);
        }
    }

    /**
     * 切换 文字/图片 显示状态
     * @param showPicture true 显示图片 ， false 显示文字
     */
    public void setPictureMode(boolean showPicture) {
        if (showPicture) {
            // The status bar color follows the layout: tvGreen5 in picture mode and
            // colorPrimaryDark in text mode.
            StatusBarUtils.setStatusBarColor((Activity) context, context.getResources().getColor(R.color.ipsmap_tvGreen5));
            transportIcon.setVisibility(View.VISIBLE);
            hasPicLayout.setVisibility(View.VISIBLE);
            noPicLayout.setVisibility(View.GONE);
        } else {
            StatusBarUtils.setStatusBarColor((Activity) context, context.getResources().getColor(R.color.ipsmap_colorPrimaryDark));
            transportIcon.setVisibility(View.GONE);
            hasPicLayout.setVisibility(View.GONE);
            noPicLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据图片url 加载图片，url为空时显示换乘方式图标
     * @param navPicUrl 图片url
     */
    public void loadPicture(String navPicUrl) {
        // For a non-empty URL, Glide loads the image center-cropped with a cross-fade, caches the
        // source data on disk, and delivers the result to a NavTopImageTarget that holds this
        // popup.
        if (!TextUtils.isEmpty(navPicUrl)) {
            // 设置显示方式
            Glide.with(context).load(navPicUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new NavTopImageTarget(this));
        } else {
            // For an empty or null URL, the popup switches to picture mode only if a floor-change
            // instruction stored an icon; otherwise the mode is left as it was.
            if (transportIconRes != 0) {
                transportIcon.setImageResource(transportIconRes);
                setPictureMode(true);
            }
        }
    }

    /**
     * 更新点间导航 转向提示数据
     * @param navInstruction 转向实例对象
     */
    public void updateInstruction(NavInstruction navInstruction) {
        // 筛选提示语句
        String hintTextStr = navInstruction.getInstructionText();
        // An empty instruction text keeps the hint currently shown, so an update without text
        // never blanks the hint.
        if (TextUtils.isEmpty(hintTextStr)) {
            hintTextStr = hintText.getText().toString();
        }

        //  设置文字提示状态
        hintText.setText(hintTextStr);
        // Both layouts get the same hint, so switching modes shows consistent text.
        hintPicText.setText(hintTextStr);

        // 筛选提示语句的文字图标
        String poiType = navInstruction.getPoiType();
        // A missing poiType falls back to the previous instruction's type, so a follow-up
        // instruction without a type still chooses the same transport icon.
        if (TextUtils.isEmpty(poiType) && currentInstruction != null && !TextUtils.isEmpty(currentInstruction.getPoiType())) {
            poiType = currentInstruction.getPoiType();

        }

        // The icon is made visible first, and only the final else hides it. The floor-change
        // branch does not set an image, so the previous turn image stays visible there.
        hintIcon.setVisibility(View.VISIBLE);
        // A floor change is detected by the up or down prefix. The floor name is the text from
        // index 2 up to the first floor word, so with a two-character prefix, a hint reading
        // prefix, "5", floor word gives "5". The direction is then chosen with contains on the up
        // string.
        if (hintTextStr.startsWith(context.getString(R.string.ipsmap_please_up))
                || hintTextStr.startsWith(context.getString(R.string.ipsmap_please_down))) {
            // 到达楼梯进入电梯
            String floorName = hintTextStr.substring(2, hintTextStr.indexOf(context.getString(R.string.ipsmap_floor)));
            transportText.setText(floorName + context.getString(R.string.ipsmap_floor2));
            // The elevator uses the plain arrow backgrounds and one icon for both directions. The
            // escalator and stair use the ft arrow backgrounds and separate up and down icons. Any
            // other poiType leaves the label background and transportIconRes as set earlier.
            if (poiType != null && poiType.equals("elevator")) {
                if (hintTextStr.contains(context.getString(R.string.ipsmap_please_up))) {
                    transportText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_arrows_up));
                } else {
                    transportText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_arrows_down));
                }
                transportIconRes = R.drawable.ipsmap_updown_elevator;
            } else if (poiType != null && poiType.equals("escalator")) {
                if (hintTextStr.contains(context.getString(R.string.ipsmap_please_up))) {
                    transportText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_ft_arrows_up));
                    transportIconRes = R.drawable.ipsmap_updown_escalator_up;
                } else {
                    transportText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_ft_arrows_down));
                    transportIconRes = R.drawable.ipsmap_updown_escalator_down;
                }
            } else if (poiType != null && poiType.equals("stair")) {
                if (hintTextStr.contains(context.getString(R.string.ipsmap_please_up))) {
                    transportText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_ft_arrows_up));
                    transportIconRes = R.drawable.ipsmap_updown_stairs_up;
                } else {
                    transportText.setBackground(context.getResources().getDrawable(R.drawable.ipsmap_pt_ft_arrows_down));
                    transportIconRes = R.drawable.ipsmap_updown_stairs_down;
                }
            }
        } else if (hintTextStr.contains(IpsConstants.NAV_TURN_LEFT)) {
            hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_left);
        } else if (hintTextStr.contains(IpsConstants.NAV_TURN_STRAIGHT_LEFT)) {
            hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_straight_left);
        } else if (hintTextStr.contains(IpsConstants.NAV_TURN_BEHIND_LEFT)) {
            hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_left_behind);
        } else if (hintTextStr.contains(IpsConstants.NAV_TURN_RIGHT)) {
            hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_right);
        } else if (hintTextStr.contains(IpsConstants.NAV_TURN_BEHIND_RIGHT)) {
            hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_right_behind);
        } else if (hintTextStr.contains(IpsConstants.NAV_TURN_STRAIGHT_RIGHT)) {
            hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_straight_right);
        } else if (hintTextStr.contains(IpsConstants.NAV_GO_STRAIGHT)) {
            hintIcon.setImageResource(R.drawable.ipsmap_ico_direction_straight);
        } else {
            hintIcon.setVisibility(View.GONE);
        }

        // Saved after the fallback was read, so the next call falls back to this instruction's own
        // poiType. The fallback value is not written into the saved instruction.
        currentInstruction = navInstruction;
    }

    /**
     * 在layout界面顶部展示
     * @param layout 当前页面的根layout
     */
    public void show(View layout) {
        // Returns early if already showing, so the status bar is not recolored by repeated calls.
        if (popupWindow.isShowing())
            return;
        popupWindow.showAtLocation(layout, Gravity.TOP, 0, 0);
        // show always sets colorPrimaryDark, whatever layout mode is active.
        StatusBarUtils.setStatusBarColor((Activity) context, context.getResources().getColor(R.color.ipsmap_colorPrimaryDark));
    }

    /**
     * 重置弹窗状态
     */
    public void reset() {
        // Does nothing while the popup is hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            // After this, loadPicture with an empty URL stays out of picture mode until a new
            // floor-change instruction stores an icon.
            transportIconRes = 0;

            // Restores the NAV_GO_ALONG hint in both layouts. The hint icon, the layout mode and
            // currentInstruction are left unchanged.
            hintText.setText(IpsConstants.NAV_GO_ALONG);
            hintPicText.setText(IpsConstants.NAV_GO_ALONG);
            transportText.setText("");
            noPicSignalLayout.setVisibility(View.GONE);
            hasPicSignalLayout.setVisibility(View.GONE);

            popupWindow.dismiss();
            StatusBarUtils.setStatusBarColor((Activity) context, context.getResources().getColor(R.color.ipsmap_colorPrimaryDark));
        }
    }
}
