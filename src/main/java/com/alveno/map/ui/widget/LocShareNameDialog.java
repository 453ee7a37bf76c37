/*
 * Builds a bottom-anchored dialog where the user edits a name, pre-filled with the given hint. The
 * finish button rejects blank input with a toast. Otherwise it hands the text to
 * listener.onConfirm and then dismisses. The close button dismisses first and then calls
 * listener.onCancel. show opens the soft keyboard, and dismiss clears the field and closes the
 * keyboard.
 */
package com.alveno.map.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.KeyboardUtils;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;

public final class LocShareNameDialog {

    private Context context;
    private Dialog dialog;
    private View contentView;
    private EditText nameEdit;

    public LocShareNameDialog(Context context, String hint, ShareNameListener listener) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_loc_share_name, null);
        nameEdit = (EditText) contentView.findViewById(R.id.et_name);
        nameEdit.setText(hint);
        // The null check protects the length call. A non-null hint leaves the cursor after its
        // last character.
        if (hint !=null){
            nameEdit.setSelection(hint.length()); // 将光标移动到最后
        }

        contentView.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dismiss();
            listener.onCancel();
        });

        contentView.findViewById(R.id.tv_finish).setOnClickListener(view -> {
            String name = nameEdit.getText().toString();
            // Trimming means whitespace-only input counts as empty. The dialog then stays open. A
            // valid name is passed on untrimmed.
            if (TextUtils.isEmpty(name.trim())) {
                T.showShort(R.string.ipsmap_empty_content);
                return;
            }
            // The listener runs before dismiss clears the field. The name was already copied into
            // a string, so clearing doesn't affect it.
            listener.onConfirm(name);
            dismiss();
        });

        dialog = new Dialog(context, R.style.IpsmapDialogBottom);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Together with setCancelable(false) below, neither outside taps nor the back key close
        // the dialog. Only the close and finish buttons do.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        int paddingSize = DensityUtils.dp2px(context, 16.0F);
        // The 16dp padding on the left, right and bottom keeps the card off the screen edges.
        window.getDecorView().setPadding(paddingSize, 0, paddingSize, paddingSize);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCancelable(false);
    }

    /**
     * 显示
     */
    public final void show() {
        if (dialog.isShowing()) {
            return;
        }
        // The keyboard is requested before the dialog is shown. A second show while the dialog is
        // visible returns early and does neither.
        KeyboardUtils.openKeybord(context, nameEdit);
        dialog.show();
    }


    /**
     * 取消
     */
    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // The hint is only set in the constructor, so after this clear the next show starts
            // with an empty field.
            nameEdit.setText("");
            KeyboardUtils.closeKeybord(context, nameEdit);
            dialog.dismiss();
        }
    }

}
