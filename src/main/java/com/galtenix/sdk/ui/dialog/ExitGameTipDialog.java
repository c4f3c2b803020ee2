/*
 * Shows a full-screen exit warning with a message and an exit button, then counts down
 * EXIT_GAME_TIME and logs out through SDKManager either when the countdown ends or when the button
 * is pressed. The dialog and the CountDownTimer live in static fields that show, dismiss,
 * codeCountdown and cancelTimer share. show ignores an empty tip, builds the dialog once, inflates
 * a new view each time, blocks back presses and outside touches, widens the window, and then
 * starts the countdown. dismiss cancels the timer before closing, so no logout runs after it.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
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
import com.galtenix.sdk.util.ThreadUtils;

/**
 * SDK-游戏退出警告
 */
public class ExitGameTipDialog {

    /**
     * Countdown length in milliseconds, ticking every 1000 ms; when it ends, the same logout as
     * the exit button runs.
     */
    public static final long EXIT_GAME_TIME = 10000;

    private static AlertDialog mAlertDialog = null;
    /**
     * At most one timer is active, because codeCountdown and dismiss both cancel the previous one
     * through cancelTimer.
     */
    private static CountDownTimer mCountDownTimer;

    private ExitGameTipDialog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void show(final Context context, String tip) {
        // A null or empty tip shows nothing and starts no countdown.
        if (TextUtils.isEmpty(tip)) {
            return;
        }

        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleIdByName("Dialog_Fullscreen")).create();
        }
        View view = LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutIdByName("xfgame_exit_dialog_view"), null);
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });
        ((TextView) view.findViewById(ResourceUtils.getIdByName("xfgame_exit_dialog_msg_bt"))).setText(tip);
        Button exitGameButton = view.findViewById(ResourceUtils.getIdByName("xfgame_exit_dialog_exit_bt"));
        exitGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout is handed to ThreadUtils.runOnUiThread, while dismiss runs directly
                // in the click; because dismiss cancels the timer, onFinish cannot start a second
                // logout.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().logout(SDKManager.getActivity());
                    }
                });
                dismiss();
            }
        });
        mAlertDialog.show();
        // 铺满屏幕
        DisplayMetrics displayMetrics = SDKManager.getActivity().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = mAlertDialog.getWindow().getAttributes();
        layoutParams.width = displayMetrics.widthPixels;
        mAlertDialog.getWindow().setAttributes(layoutParams);
        // 倒计时
        codeCountdown(context, exitGameButton);
    }

    /**
     * Stops the countdown, so no logout follows, and clears the cached dialog only if it was
     * showing.
     */
    public static void dismiss() {
        cancelTimer();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            // Cleared so the next show creates a dialog for the context it is given.
            mAlertDialog = null;
        }
    }

    public static boolean isShow() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }

    private static void codeCountdown(final Context context, final Button button) {
        // Without this, a repeated show would leave the old timer running, and it would still log
        // out and relabel a button from the previous view.
        cancelTimer();
        mCountDownTimer = new CountDownTimer(EXIT_GAME_TIME, 1000) {
            public void onTick(long millisUntilFinished) {
                // The label is the localized string plus the whole seconds left, truncated by
                // integer division; with 9400 ms left the button reads "...(9) ".
                String tip = context.getResources()
                        .getString(ResourceUtils.getStringIdByName("xfgame_exit_game")) +
                        "(" + millisUntilFinished / 1000 + ") ";
                button.setText(tip);
            }

            // Reached when nobody presses the button in time; the logout runs, then dismiss clears
            // both static fields.
            public void onFinish() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().logout(SDKManager.getActivity());
                    }
                });
                dismiss();
            }
        }.start();
    }

    /**
     * Does nothing when no timer exists; nulling the field lets dismiss and codeCountdown call
     * this repeatedly.
     */
    private static void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

}
