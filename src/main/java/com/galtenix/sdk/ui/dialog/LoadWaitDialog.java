/*
 * Shows a small loading dialog with a text tip, kept in one static field that the three show
 * overloads, dismiss and isShow share. The overloads default the tip to "加载中..." and cancelable to
 * false, and a non-cancelable dialog gets a key listener that consumes back presses. show creates
 * a new dialog unless the cached one is still showing, in which case it only swaps in a freshly
 * inflated view. dismiss prints and ignores exceptions from the platform call and still clears the
 * field.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galtenix.sdk.R;
import com.galtenix.sdk.util.ResourceUtils;

/**
 * SDK-加载界面
 */
public class LoadWaitDialog {

    private static AlertDialog mAlertDialog;

    private LoadWaitDialog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void show(Context context) {
        show(context, "");
    }

    public static void show(Context context, String tip) {
        show(context, tip, false);
    }

    public static void show(Context context, String tip, boolean cancelable) {
        if (TextUtils.isEmpty(tip)) {
            // A null or empty tip, including the "" passed by the one-argument overload, becomes
            // the default text.
            tip = "加载中...";
        }
        // One closed by back is not reused: it belongs to the activity that showed it.
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = new AlertDialog.Builder(context, R.style.CustomProgressDialog).create();
        }
        View view = LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutIdByName("xfgame_wait_dialog_view"), null);
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        // No listener is set when cancelable is true, but a reused dialog that is still showing
        // keeps any listener set by an earlier non-cancelable call.
        if (!cancelable) {
            mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0;
                }
            });
        }
        ((TextView) view.findViewById(ResourceUtils.getIdByName("xf_wait_dialog_tip_tv"))).setText(tip);
        mAlertDialog.show();
    }

    public static void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // Exceptions from dismiss are printed and ignored, and the field is cleared either
            // way.
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After this, isShow returns false and the next show creates a new dialog.
            mAlertDialog = null;
        }
    }

    public static boolean isShow() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }

}
