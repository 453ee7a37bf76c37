package com.alveno.map.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.map.R;

/**
 * Bottom sheet that shows a link to share and sends it through the system's share chooser.
 * Closing it, by its button, by sending or by a touch outside, calls onClose.
 */
public final class SharePopup {
    private final Context context;
    private final View contentView;
    private final PopupWindow popupWindow;

    /**
     * @param type what is shared; "myLocation" is the only kind, and it needs nothing special
     */
    public SharePopup(Context context, String url, String title, String description, String type, View.OnClickListener onClose) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_popup_share, null);
        popupWindow = new PopupWindow(contentView, DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.IpsmapDialogBottom);
        popupWindow.setOnDismissListener(() -> onClose.onClick(contentView));

        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_description)).setText(description);
        ((TextView) contentView.findViewById(R.id.tv_url)).setText(url);
        contentView.findViewById(R.id.tv_close).setOnClickListener(view -> popupWindow.dismiss());
        contentView.findViewById(R.id.tv_send).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
            context.startActivity(Intent.createChooser(intent, title));
            popupWindow.dismiss();
        });
    }

    public void showAt(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Height of the content in px at the full screen width, known before it is laid out.
     */
    public int getContentHeight() {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return contentView.getMeasuredHeight();
    }
}
