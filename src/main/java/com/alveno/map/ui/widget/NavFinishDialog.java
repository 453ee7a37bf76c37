/*
 * Shows a full-width bottom dialog at the end of navigation for rating the trip. It holds a star
 * rating bar, four preset-comment check boxes and a free-text field, and its upload and close
 * buttons run caller-supplied listeners. The class registers itself as each check box's
 * checked-change listener. That keeps selectedComments holding the comment strings of the checked
 * boxes and colors each box's text white when checked and grey when not. The caller reads
 * getScore, getSelectedComments and getContent, then calls reset, which clears every input and
 * dismisses the dialog.
 */
package com.alveno.map.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.location.xunjimap.utils.L;
import com.alveno.map.R;

import java.util.ArrayList;

public final class NavFinishDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private final CheckBox checkBox1;
    private final CheckBox checkBox2;
    private final CheckBox checkBox3;
    private final CheckBox checkBox4;
    private XJRatingBar ratingBar;//rc_rate
    private EditText contentEdit;//tv_content
    private final ImageView closeButton;
    private final TextView uploadText;

    /**
     * Returns the live list itself, not a copy. Its elements are the comment strings in the order
     * the boxes were checked.
     */
    public ArrayList getSelectedComments() {
        return selectedComments;
    }
        private ArrayList selectedComments;



    /**
     * Holds the last count reported by the rating bar listener, or 0 if the rating was never
     * changed.
     */
    public int getScore() {
        return score;
    }

    private int score;
    public NavFinishDialog(Context context, View.OnClickListener closeListener, View.OnClickListener uploadListener) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ipsmap_dialog_nav_finish_bottom, null);

        checkBox1 = (CheckBox) contentView.findViewById(R.id.cv_checkBox1);
        checkBox1.setOnCheckedChangeListener(this);
        checkBox2 = (CheckBox) contentView.findViewById(R.id.cv_checkBox2);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3 = (CheckBox) contentView.findViewById(R.id.cv_checkBox3);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4 = (CheckBox) contentView.findViewById(R.id.cv_checkBox4);
        checkBox4.setOnCheckedChangeListener(this);
        contentEdit = (EditText) contentView.findViewById(R.id.tv_content);

        uploadText = (TextView) contentView.findViewById(R.id.tv_upload);
        uploadText.setOnClickListener(uploadListener);

        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(closeListener);
        ratingBar = (XJRatingBar) contentView.findViewById(R.id.rc_rate);

        // The reported count is stored and then pushed back into the bar, so the bar's displayed
        // selection matches score.
        ratingBar.setOnRatingChangeListener(ratingCount -> {
            score=ratingCount;
            L.e("ddd", "score+"+score);
            ratingBar.setCountSelected(score);
        });


        selectedComments=new ArrayList();
        dialog = new Dialog(context, R.style.IpsmapDialogCommon);

        // The decor padding is zeroed, the width is set to match the parent and the gravity to
        // bottom, so the card spans the screen's full width along its bottom edge.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        // Back and outside taps can't close the dialog. In this class, dismissal happens only
        // through reset.
        dialog.setCancelable(false);
    }

    /**
     * 显示
     */
    public final void show() {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 取消
     */
    public final void reset() {
        // Does nothing unless the dialog is showing. Each checked box that gets unchecked fires
        // onCheckedChanged, which removes its string. For example, with boxes 1 and 3 checked the
        // list goes from [comment1, comment3] to empty. The rating, comments and text are
        // therefore gone after this call, so read the getters first.
        if (dialog != null && dialog.isShowing()) {

            ratingBar.setCountSelected(0);
            checkBox1.setChecked(false);
            checkBox2.setChecked(false);
            checkBox3.setChecked(false);
            checkBox4.setChecked(false);
            contentEdit.setText("");

            dialog.dismiss();
        }
    }

    /**
     * Returns the free-text field's current contents, which are empty after reset.
     */
    public String getContent() {
        return contentEdit.getText().toString();
    }

    @Override
    public void onClick(View view) {

        // Checks the view's selected state via isSelected, not its checked state. It adds a
        // comment string only if it is absent and removes it otherwise.
        if (view.getId() == R.id.cv_checkBox1) {
            if (checkBox1.isSelected()){
                checkBox1.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                if (!selectedComments.contains(context.getString(R.string.ipsmap_comment1))){   selectedComments.add(context.getString(R.string.ipsmap_comment1));  }

            }else {
                checkBox1.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment1));
            }

        } else if (view.getId() == R.id.cv_checkBox2) {
            if (checkBox2.isSelected()){
                checkBox2.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                if (!selectedComments.contains(context.getString(R.string.ipsmap_comment2))){   selectedComments.add(context.getString(R.string.ipsmap_comment2));  }

            }else {
                checkBox2.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment2));
            }

        } else if (view.getId() == R.id.cv_checkBox3) {
            if (checkBox3.isSelected()){
                checkBox3.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                if (!selectedComments.contains(context.getString(R.string.ipsmap_comment3))){   selectedComments.add(context.getString(R.string.ipsmap_comment3));  }

            }else {
                checkBox3.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment3));
            }

        } else if (view.getId() == R.id.cv_checkBox4) {
            if (checkBox4.isSelected()){
                checkBox4.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                if (!selectedComments.contains(context.getString(R.string.ipsmap_comment4))){   selectedComments.add(context.getString(R.string.ipsmap_comment4));  }

            }else {
                checkBox4.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment4));
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


        // Adds without a duplicate check. That is enough because CompoundButton notifies only when
        // the checked state actually changes, so checks and unchecks alternate. For example,
        // checking box 2 gives [comment2] and unchecking it gives an empty list.
        if (compoundButton.getId() == R.id.cv_checkBox1) {
            if (isChecked){
                checkBox1.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                selectedComments.add(context.getString(R.string.ipsmap_comment1));
            }else {
                checkBox1.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                // remove(Object) matches by equals, so a freshly loaded string removes the copy
                // stored earlier.
                selectedComments.remove(context.getString(R.string.ipsmap_comment1));
            }
        } else if (compoundButton.getId() == R.id.cv_checkBox2) {
            if (isChecked){
                checkBox2.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                selectedComments.add(context.getString(R.string.ipsmap_comment2));
            }else {
                selectedComments.remove(context.getString(R.string.ipsmap_comment2));
                checkBox2.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
            }
        } else if (compoundButton.getId() == R.id.cv_checkBox3) {
            if (isChecked){
                checkBox3.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
                selectedComments.add(context.getString(R.string.ipsmap_comment3));

            }else {
                checkBox3.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment3));
            }
        } else if (compoundButton.getId() == R.id.cv_checkBox4) {
            if (isChecked){
                selectedComments.add(context.getString(R.string.ipsmap_comment4));
                checkBox4.setTextColor(context.getResources().getColor(R.color.ipsmap_white));
            }else {
                checkBox4.setTextColor(context.getResources().getColor(R.color.ipsmap_tvGrey));
                selectedComments.remove(context.getString(R.string.ipsmap_comment4));
            }
        }
    }

}
