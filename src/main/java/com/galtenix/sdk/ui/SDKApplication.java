/*
 * Runs SDK setup when the app process starts, in order: utilities, the MSA identifier library,
 * application plugin data and finally SDKUtils.init. On API 23 and up, SDKUtils.init is skipped
 * unless both the phone state and external storage write permissions are granted;
 * SDKSplashActivity calls it once its permission request returns. The OAID and its support flag
 * are filled by a static listener passed to MdidSdkHelper.InitSdk and are read through the two
 * static getters.
 */
package com.galtenix.sdk.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.galtenix.sdk.plugin.ApplicationInit;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

public class SDKApplication extends Application {

    /**
     * Written only by the listener, and only when a supplier is present and reports support.
     */
    private static String OAID = null;
    private static boolean isSupportOAID = false;

    public static String getOAID(){
        return Utils.isSpace(OAID)?"unknown":OAID;
    }

    public static boolean getisSupportOAID(){
        return isSupportOAID;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);

        try {
            // JLibrary.InitEntry runs before initMSASDK; a failure here is only logged, and setup
            // continues.
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initMSASDK(this);
        ApplicationInit.getData(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED
                    || getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        SDKUtils.init(this);
    }

    static IIdentifierListener listener = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean isSupport, IdSupplier _supplier) {
            try {
                isSupportOAID = isSupport;
                if (_supplier == null || !isSupport) {
                    LogUtils.i("listener null: ");
                    return;
                }
                OAID = _supplier.getOAID();
                LogUtils.i("listener#OAID: "+OAID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public static void initMSASDK(Context context){
        try{
            // Catches Throwable, not just Exception, so that errors such as a missing library
            // class do not stop onCreate; the returned code is only logged.
            int code = MdidSdkHelper.InitSdk(context, true, listener);
            LogUtils.i("initMSASDK#code: "+code);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
}
