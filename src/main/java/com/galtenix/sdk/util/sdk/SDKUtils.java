/*
 * Static state shared by the SDK's screens and modules. init loads the saved phone-login details
 * from the "yyUtils" preferences and takes the main domain from config. It then fills sSDKUserData
 * from the server's settings, but only when ret is "0". The isDaysFirst helpers store one day per
 * key in the "yyDays" preferences. sFindAccount carries an account from the password-reset screen
 * to the login screen, and openContactGM hands off to FloatWebActivity.
 */
package com.galtenix.sdk.util.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galtenix.sdk.bean.sdk.SDKInfo;
import com.galtenix.sdk.bean.sdk.SDKUserData;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's shared state: which screen SDKActivity shows, the user, the device's SDK info.
 */
public class SDKUtils {

    public static int sActivityType = 0;
    public static SDKUserData sSDKUserData = new SDKUserData();
    public static SDKInfo sSDKInfo = new SDKInfo();
    /**
     * An account picked from the device's accounts; the login screen fills it in and clears it.
     */
    public static String sFindAccount = "";

    public static String getConfig(Context context, String key) {
        return DeviceTool.getConfig(context, key);
    }

    /**
     * Restores the kept phone login, sets the main domain and asks /sdk/init for the switches.
     */
    public static void init(Context context) {
        SPUtils spUtils = SPUtils.getInstance("yyUtils");
        sSDKInfo.setAliveId(spUtils.getString("alive_id"));
        sSDKInfo.setLastPhoneNumber(spUtils.getString("phone_number"));
        sSDKInfo.setPhoneLoginUserName(spUtils.getString("phone_user_name"));
        // The configured domain is set first; a non-blank main_domain in the init answer later
        // replaces it.
        sSDKUserData.setMainDomainName(getConfig(context, "xy_domain"));

        // The answer arrives on the main thread. Until then, sSDKUserData keeps only the values
        // set above.
        HttpUtils.call(Request.withUrl(SDKGetUrlHelper.getInitUrl()), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                String result = response.getString();
                // Any other ret, including "" for a body that is not JSON, leaves every switch
                // unchanged and only logs msg.
                if (!"0".equals(JsonUtils.getString(result, "ret"))) {
                    LogUtils.i("init failed : " + JsonUtils.getString(result, "msg"));
                    return;
                }
                String data = JsonUtils.getString(result, "data");
                // Each switch is on only for the exact text "1"; a missing key reads as "" and so
                // gives false.
                sSDKUserData.setShowBindPhone("1".equals(JsonUtils.getString(data, "show_bindphone")));
                sSDKUserData.setShowBindPhoneRegister("1".equals(JsonUtils.getString(data, "show_bindphone_register")));
                sSDKUserData.setShowBindPhoneWhenSameDayClose("1".equals(JsonUtils.getString(data, "bindphone_close_today")));
                sSDKUserData.setShowFloatState("1".equals(JsonUtils.getString(data, "float_show")));
                sSDKUserData.setFloatImage(JsonUtils.getString(data, "float_image"));
                sSDKUserData.setFloatUrl(JsonUtils.getString(data, "float_url"));
                sSDKUserData.setFloatWidth(JsonUtils.getString(data, "float_width"));
                sSDKUserData.setPayDomainName(JsonUtils.getString(data, "pay_domain"));
                sSDKUserData.setLogDomainName(JsonUtils.getString(data, "log_domain"));
                sSDKUserData.setFloatDomainName(JsonUtils.getString(data, "float_domain"));
                sSDKUserData.setOtherDomainName(JsonUtils.getString(data, "other_domain"));
                String mainDomain = JsonUtils.getString(data, "main_domain");
                // A blank or missing main_domain keeps the configured domain set above.
                if (!Utils.isSpace(mainDomain)) {
                    sSDKUserData.setMainDomainName(mainDomain);
                }
                // FloatWindowModule.init runs only when the answer gave a float image.
                if (!Utils.isSpace(sSDKUserData.getFloatImage())) {
                    FloatWindowModule.init();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failed request is only logged, and sSDKUserData keeps whatever it held.
                LogUtils.i("init failed : " + e.getMessage());
            }
        });
    }

    /**
     * True the first time on a day for that user, and records the day.
     */
    public static boolean isDaysFirstLogin(String userName) {
        return isDaysFirst("login_day_" + userName);
    }

    public static boolean isDaysFirstShowAuth(String userName) {
        return isDaysFirst("auth_day_" + userName);
    }

    private static boolean isDaysFirst(String key) {
        // Formats today as eight digits of year, month and day in the device's time zone.
        // Locale.US keeps the digits ASCII whatever the user's locale is.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SPUtils spUtils = SPUtils.getInstance("yyDays");
        // The first call on a day finds another day or "" stored, writes today and returns true. A
        // second call the same day returns false, and on the next day the text differs again.
        if (today.equals(spUtils.getString(key))) {
            return false;
        }
        // Today is stored before returning true, so each call uses up the first-of-day answer;
        // calling it just to check changes what the next call returns.
        spUtils.put(key, today);
        return true;
    }

    /**
     * Opens the GM page in FloatWebActivity and closes the SDK screen.
     */
    public static void openContactGM(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), FloatWebActivity.class);
        intent.putExtra(FloatWebActivity.EXTRA_URL, SDKGetUrlHelper.getContactGMUrl());
        activity.startActivity(intent);
        // finish runs right after startActivity, so Back from the web page does not return to this
        // Activity.
        activity.finish();
    }
}
