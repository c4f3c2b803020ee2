// Stand-in for the bridge to the ad-attribution SDKs, which are not rebuilt: it logs what it would report.
package com.galtenix.sdk.plugin;

import android.util.Log;

import java.util.Arrays;

public class collection {

    private static final String TAG = "GaltenixPlugin";

    public static void setLogin(String channel, String userName) {
        Log.i(TAG, "ad attribution: login " + channel + " " + userName);
    }

    public static void SplashOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "ad attribution: permissions " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
