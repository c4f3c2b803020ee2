/*
 * Builds every request URL from the domains in SDKUtils.sSDKUserData. Each public method names a
 * path and its own query pairs. main picks the main domain, build applies the domain fallback and
 * the pairs, and withParams appends the common parameters last. The result depends on what the
 * shared user data holds at call time, so the same call gives a different URL before and after
 * login.
 */
package com.galtenix.sdk.helper;

import android.net.Uri;

import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.DeviceTool;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * The API's URLs. Each carries the common parameters: the game, the device, and the user once
 * logged in. A domain that /sdk/init left empty falls back to the main one (xy_domain).
 */
public class SDKGetUrlHelper {

    public static String getInitUrl() {
        return main("/sdk/init");
    }

    public static String getLoginUrl(String userName, String password) {
        return main("/user/login", "user_name", userName, "password", password);
    }

    public static String getRegisterUrl(String userName, String password) {
        return main("/user/register", "user_name", userName, "password", password);
    }

    public static String getSmsUrl(String phone, String type) {
        return main("/user/sms", "phone", phone, "type", type);
    }

    public static String getPhoneLoginUrl(String phone, String code) {
        return main("/user/phone_login", "phone", phone, "code", code);
    }

    public static String getAliveLoginUrl(String aliveId) {
        return main("/user/alive_login", "alive_id", aliveId);
    }

    public static String getPhoneRegisterUrl(String phone, String code, String password) {
        return main("/user/phone_register", "phone", phone, "code", code,
                "password", password);
    }

    public static String getBindPhoneUrl(String phone, String code) {
        return main("/user/bind_phone", "phone", phone, "code", code);
    }

    public static String getFindPasswordUrl(String phone, String code, String password) {
        return main("/user/find_password", "phone", phone, "code", code,
                "password", password);
    }

    public static String getDeviceAccountsUrl() {
        return main("/user/device_accounts");
    }

    public static String getAuthUrl(String realName, String idCard) {
        return main("/user/auth", "real_name", realName, "id_card", idCard);
    }

    /**
     * Goes to the log domain, or to the main one when that is blank.
     */
    public static String getUpdateOnlineTime(String token) {
        return build(SDKUtils.sSDKUserData.getLogDomainName(), "/user/online", "token", token);
    }

    /**
     * Goes to the pay domain with the order's three values, falling back to the main domain when
     * blank.
     */
    public static String getPayOrderUrl(String product, String amount, String orderId) {
        return build(SDKUtils.sSDKUserData.getPayDomainName(), "/pay/order", "product", product, "amount", amount,
                "order_id", orderId);
    }

    /**
     * The folder of the float icons: the icon's name and ".png" follow.
     */
    public static String getFloatImgUrl() {
        // Carries no common parameters, only the folder under the float domain or its fallback.
        return domain(SDKUtils.sSDKUserData.getFloatDomainName()) + "/float/";
    }

    /**
     * The float URL from the user data is used as it is, with no domain fallback, and only the
     * common parameters are added.
     */
    public static String getFloatUrl() {
        return withParams(Uri.parse(SDKUtils.sSDKUserData.getFloatUrl()).buildUpon()).toString();
    }

    public static String getContactGMUrl() {
        return build(SDKUtils.sSDKUserData.getOtherDomainName(), "/gm");
    }

    private static String main(String path, String... params) {
        return build(SDKUtils.sSDKUserData.getMainDomainName(), path, params);
    }

    /**
     * Utils.isSpace decides what counts as blank. The fallback is the main domain even when that
     * is blank too.
     */
    private static String domain(String domain) {
        return Utils.isSpace(domain) ? SDKUtils.sSDKUserData.getMainDomainName() : domain;
    }

    private static String build(String domain, String path, String... params) {
        Uri.Builder builder = Uri.parse(domain(domain) + path).buildUpon();
        // Reads params as name and value pairs; with an odd count, the last name is dropped.
        // Example: ("/user/login", "user_name", "a", "password", "b") gives the main domain plus
        // /user/login?user_name=a&password=b, followed by the common parameters.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // appendQueryParameter percent-encodes both the name and the value.
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        return withParams(builder).toString();
    }

    private static Uri.Builder withParams(Uri.Builder builder) {
        builder.appendQueryParameter("game_id", SDKUtils.getConfig(Utils.getApp(), "xy_game_id"))
                .appendQueryParameter("device_id", DeviceTool.getDeviceUUID())
                .appendQueryParameter("oaid", DeviceTool.getOaid())
                .appendQueryParameter("is_vm", DeviceTool.isEmulator());
        // user_id and session_id are added only after a login has set a user id.
        if (!Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            builder.appendQueryParameter("user_id", SDKUtils.sSDKUserData.getCurUserId())
                    .appendQueryParameter("session_id", SDKUtils.sSDKUserData.getSessionId());
        }
        return builder;
    }
}
