// Stand-in for the bridge to the ad-attribution SDKs, which are not rebuilt: it logs what it would report.
package com.galtenix.sdk.plugin;

import android.content.Context;
import android.util.Log;

public class ApplicationInit {

    public static void getData(Context context) {
        Log.i("GaltenixPlugin", "ad attribution: app start of " + context.getPackageName());
    }
}
