/*
 * Keeps one Handler bound to the main Looper, created when the class loads, for moving work onto
 * the main thread.
 */
package com.galtenix.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before the caller's next line. From any
        // other thread post only queues it, so it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
