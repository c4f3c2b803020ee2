/*
 * Shows a full-screen, light-styled message dialog whose one confirm button closes it. One
 * AlertDialog is cached in a static field that show, dismiss and isShow share. show returns early
 * on an empty tip, builds the dialog on first use and inflates a new view on each call. It then
 * blocks back presses and outside touches, shows the dialog and sets the window width to the
 * display width of SDKManager's activity. dismiss clears the cache only when the dialog is
 * showing.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.ResourceUtils;

/**
 * SDK-提示界面
 */
public class TipDialog {

    /**
     * A second show while the dialog is open replaces its content view, so only the latest tip is
     * visible.
     */
    private static AlertDialog mAlertDialog = null;

    private TipDialog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void show(Context context, String tip) {
        if (TextUtils.isEmpty(tip)) {
            // A null or empty tip shows nothing and leaves the cached dialog untouched.
            return;
        }

        if (mAlertDialog == null) {
            // The style is looked up by name at runtime, so this style must exist in the
            // resources.
            mAlertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleIdByName("Dialog_Light_Fullscreen")).create();
        }
        View view = LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutIdByName("xfgame_tip_dialog_view"), null);
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });
        ((TextView) view.findViewById(ResourceUtils.getIdByName("xfgame_tip_dialog_msg_bt"))).setText(tip);
        Button confirm = view.findViewById(ResourceUtils.getIdByName("xfgame_tip_dialog_sure_bt"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog; the caller gets no callback.
                dismiss();
            }
        });
        mAlertDialog.show();
        // 铺满屏幕
        DisplayMetrics displayMetrics = SDKManager.getActivity().getResources().getDisplayMetrics();
        // Only the width is changed, after show(); the height comes from the style.
        WindowManager.LayoutParams layoutParams = mAlertDialog.getWindow().getAttributes();
        layoutParams.width = displayMetrics.widthPixels;
        mAlertDialog.getWindow().setAttributes(layoutParams);
    }

    public static void dismiss() {
        // A dialog that is not showing stays cached, and show reuses it along with its original
        // context.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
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
