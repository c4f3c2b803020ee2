/*
 * Thin wrapper over a private SharedPreferences file named by the caller. Each getInstance builds
 * a new wrapper, but Android returns the same SharedPreferences object for the same name.
 */
package com.galtenix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private final SharedPreferences mSharedPreferences;

    private SPUtils(String name) {
        mSharedPreferences = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but the new value is in memory at once, so a
        // following getString already sees it.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "", so SDKUtils.isDaysFirst treats an unset day as different from
        // today.
        return mSharedPreferences.getString(key, "");
    }

    public void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }
}
