/*
 * Lazily created singleton that decides in detectVM whether the Build fields look like an
 * emulator's. It caches the answer as text in mVM, where getVM reads it.
 */
package com.galtenix.sdk.util.other;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the build's marks.
 */
public class EmulatorDetect {

    private static EmulatorDetect sInstance;
    private String mVM = "";

    public static EmulatorDetect getInstance() {
        if (sInstance == null) {
            sInstance = new EmulatorDetect();
        }
        return sInstance;
    }

    public void detectVM(Context context) {
        // Any one match is enough. For example, a FINGERPRINT starting with "generic" or a
        // HARDWARE containing "ranchu" gives "1".
        boolean vm = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("vbox");
        // Kept as "1" or "0" text and overwritten each time detectVM runs.
        mVM = vm ? "1" : "0";
    }

    /**
     * "1" for an emulator, "0" for a device, "" before detectVM.
     */
    public String getVM() {
        return mVM;
    }
}
