/*
 * Wraps one AlertDialog per instance as a two-choice prompt. The constructor builds the dialog,
 * inflates the layout, blocks back presses and outside touches, and looks up the title, the
 * content and the two buttons by resource name. Callers set the texts and click listeners through
 * the setters, and nothing here closes the dialog on a click, so those listeners must call dismiss
 * themselves. Because dismiss sets the dialog to null, show must not be called after dismiss.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtenix.sdk.util.ResourceUtils;

/**
 * SDK-二选一界面
 */
public class YORNDialog {

    /**
     * Unlike the other dialogs in this package, this one is not static: each instance owns its
     * dialog, and the field is null after dismiss.
     */
    private AlertDialog mAlertDialog;
    /**
     * Each view is null when its id is missing from the layout, and the matching setter then
     * returns without doing anything.
     */
    private TextView mTipTV, mContentTV;
    private Button mLeftBT, mRightBT;

    public YORNDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleIdByName("Dialog_Fullscreen")).create();
        View dialogView = LayoutInflater.from(context).
                inflate(ResourceUtils.getLayoutIdByName("xfgame_y_or_n_dialog_view"), null);
        mAlertDialog.setView(dialogView, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });

        mTipTV = dialogView.findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_tip_tv"));
        mContentTV = dialogView.findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_content_tv"));
        mLeftBT = dialogView.findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_left_select_bt"));
        mRightBT = dialogView.findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_right_select_bt"));
    }

    public void setTip(String tip) {
        if (mTipTV == null) {
            return;
        }
        mTipTV.setText(tip);
    }

    public void setTipContent(String content) {
        if (mContentTV == null) {
            return;
        }
        mContentTV.setText(content);
    }

    public void setLeftButton(String content, View.OnClickListener clickListener) {
        if (mLeftBT == null) {
            return;
        }
        mLeftBT.setText(content);
        // Replaces any earlier listener on this button, and the dialog stays open unless the
        // listener calls dismiss.
        mLeftBT.setOnClickListener(clickListener);
    }

    public void setRightButton(String content, View.OnClickListener clickListener) {
        if (mRightBT == null) {
            return;
        }
        mRightBT.setText(content);
        // Same rule as the left button: closing is up to the listener.
        mRightBT.setOnClickListener(clickListener);
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // Exceptions from dismiss are printed and ignored, and the field is still cleared.
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAlertDialog = null;
        }
    }

    public void show() {
        // Requires that dismiss has not yet cleared mAlertDialog.
        mAlertDialog.show();
    }

}
