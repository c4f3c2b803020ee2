/*
 * Shows toasts from any thread by routing them through ThreadUtils.runOnUiThread. They use the
 * application context from Utils.getApp instead of an Activity, so Utils.init must have run.
 */
package com.galtenix.sdk.util;

import android.widget.Toast;

public class ToastUtils {

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, duration).show();
            }
        });
    }
}
