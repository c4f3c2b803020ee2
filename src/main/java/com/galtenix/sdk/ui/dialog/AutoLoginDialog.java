/*
 * Shows a full-screen waiting dialog during automatic login, keeping one AlertDialog in a static
 * field that show, dismiss and isShow share. show builds the dialog once, inflates a new content
 * view on every call, blocks back presses and outside touches, and widens the window to the screen
 * width after showing it. The cancel control closes the dialog, calls the helper's removeHandler,
 * sets SDKUtils.sActivityType and starts SDKActivity. The type is 0, or 7 when an alive id was
 * stored, in which case that id is cleared first.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenix.sdk.helper.SDKHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * 自动登录-登录等待界面
 */
public class AutoLoginDialog {

    /**
     * Created on the first show and reset to null by dismiss, so a later show builds a new dialog
     * for the context it is given.
     */
    private static AlertDialog mAlertDialog = null;

    private AutoLoginDialog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void show(Context context, String username) {
        // While the field still holds a dialog that was never dismissed, later calls reuse it and
        // keep the Context from the first call.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleIdByName("Dialog_Fullscreen")).create();
        }
        View view = LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutIdByName("xfgame_login_wait_dialog_view"), null);
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back-key events whose repeat count is 0, which covers the down and up
                // of a normal press, so back does not cancel the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });
        // A null or empty username leaves the layout's default text.
        if (!TextUtils.isEmpty(username)) {
            ((TextView) view.findViewById(ResourceUtils.getIdByName("xfgame_login_wait_dialog_username"))).setText(username);
        }
        ((TextView) view.findViewById(ResourceUtils.getIdByName("xf_login_wait_dialog_cancel")))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        SDKHelper.getInstance().removeHandler();
                        // 0 is the type used when no alive id is stored; the branch below replaces
                        // it with 7.
                        SDKUtils.sActivityType = 0;
                        // When an alive id is present, it is removed from the "yyUtils"
                        // preferences and from the in-memory info, together with the phone login
                        // user name.
                        if (!Utils.isSpace(SDKUtils.sSDKInfo.getAliveId())) {
                            SPUtils.getInstance("yyUtils").remove("alive_id");
                            SDKUtils.sSDKInfo.setAliveId("");
                            SDKUtils.sSDKInfo.setPhoneLoginUserName("");
                            SDKUtils.sActivityType = 7;
                        }
                        // Started from SDKManager's activity, not from the context that showed the
                        // dialog.
                        SDKManager.getActivity().startActivity(
                                new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class));
                    }
                });
        mAlertDialog.show();
        // 铺满屏幕
        DisplayMetrics displayMetrics = SDKManager.getActivity().getResources().getDisplayMetrics();
        // The window attributes are changed after show(), and only the width is set, to the pixel
        // width of SDKManager's activity display.
        WindowManager.LayoutParams layoutParams = mAlertDialog.getWindow().getAttributes();
        layoutParams.width = displayMetrics.widthPixels;
        mAlertDialog.getWindow().setAttributes(layoutParams);
    }

    public static void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            // The field is cleared only when the dialog was showing; a dialog that is not showing
            // stays cached and is reused by show.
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
