/*
 * Holds the Application set by init, which the other utilities read through getApp for resources,
 * preferences and toasts; before init, getApp returns null.
 */
package com.galtenix.sdk.util;

import android.app.Application;

public class Utils {

    private static Application sApplication;

    private Utils() {
        // A private constructor that throws keeps this class static-only, even against reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        return sApplication;
    }

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isSpace(String s) {
        // trim removes every character up to U+0020, so "\t\n" counts as blank while " a " does
        // not.
        return s == null || s.trim().length() == 0;
    }
}
