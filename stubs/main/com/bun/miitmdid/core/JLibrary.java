// Stand-in for the phone makers' device-identifier (OAID) service, which no registry here serves.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /**
     * The real service loads its native library here; the stand-in has none.
     */
    public static void InitEntry(Context context) {
    }
}
