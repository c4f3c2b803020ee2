/*
 * Completes a login from a server reply and decides what the user sees next. Four public entry
 * points pass the reply to one private login method; they differ only in whether a fragment hosts
 * the flow and whether it was a phone login. That method stores the user id, session, credentials
 * and certification flags in SDKUtils.sSDKUserData. It then chooses the certification screen, an
 * anti-addiction stop, the bind-phone screen, or closing the activity. The no-argument login()
 * reports the login to collection and SDKManager.loginCallback, and it clears the register flag
 * that isShowBindPhone reads.
 */
package com.galtenix.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.galtenix.sdk.bean.LoginData;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.CertificationFragment;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

public class LoginModule {

    /**
     * With no fragment, later screens are opened by starting SDKActivity instead of replacing a
     * fragment.
     */
    public static void autoCallback(int type, String data, Activity activity, String userName, String password) {
        login(type, data, activity, null, userName, password, false);
    }
    public static void phoneAutoCallback(int type, String data, Activity activity, String userName, String password) {
        login(type, data, activity, null, userName, password, true);
    }

    public static void smsCallback(int type, String data, FragmentActivity activity, BaseFragment fragment, String userName, String password) {
        login(type, data, activity, fragment, userName, password, true);
    }

    public static void callback(int type, String data, FragmentActivity activity, BaseFragment fragment, String userName, String password) {
        login(type, data, activity, fragment, userName, password, false);
    }

    /**
     * A non-zero type means the request failed before any reply arrived. A ret other than "0"
     * means the server rejected the login.
     */
    private static void login(int type, String data, Activity activity, BaseFragment fragment, String userName, String password, boolean isPhoneLogin) {
        if (type != 0) {
            ToastUtils.showShort("登录失败");
            return;
        }

        try {
            String result = JsonUtils.getString(data, "ret");
            String msg = JsonUtils.getString(data, "msg");
            //data
            String dataStr = JsonUtils.getString(data, "data");

            // For the entry points that pass no fragment, a rejection reopens SDKActivity with
            // type 0 from SDKManager's activity.
            if (!"0".equals(result)) {
                ToastUtils.showShort("登录失败：" + msg);
                if (fragment == null) {
                    SDKUtils.sActivityType = 0;
                    SDKManager.getActivity().startActivity(new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class));
                }
                return;
            }

            // An empty data object, or a missing user_id or session_id, ends the login with only a
            // log line and no toast.
            if (Utils.isSpace(dataStr)) {
                LogUtils.i("login data empty!");
                return;
            }
            String userId = JsonUtils.getString(dataStr, "user_id");
            String sessionId = JsonUtils.getString(dataStr, "session_id");
            if (Utils.isSpace(userId) || Utils.isSpace(sessionId)) {
                LogUtils.i("login data leak!");
                return;
            }

            // The user name stored here is the one the caller passed in, not one from the reply;
            // for a phone login it is the phone number.
            SDKUtils.sSDKUserData.setCurUserId(userId);
            SDKUtils.sSDKUserData.setSessionId(sessionId);
            SDKUtils.sSDKUserData.setCurUserName(userName);
            if (isPhoneLogin) {
                String alive_id = JsonUtils.getString(dataStr, "alive_id");
                String user_name = JsonUtils.getString(dataStr, "user_name");
                // The phone-login values are saved only when both alive_id and user_name came
                // back; otherwise the earlier values remain.
                if (!Utils.isSpace(alive_id) && !Utils.isSpace(user_name)) {
                    SPUtils.getInstance("yyUtils").put("alive_id", alive_id);
                    SPUtils.getInstance("yyUtils").put("phone_number", userName);
                    SPUtils.getInstance("yyUtils").put("phone_user_name", user_name);
                    SDKUtils.sSDKInfo.setAliveId(alive_id);
                    SDKUtils.sSDKInfo.setLastPhoneNumber(userName);
                    SDKUtils.sSDKInfo.setPhoneLoginUserName(user_name);
                }
                //手机号登录成功，密码保存为1000，区分是否是手机号登录
                SDKUtils.sSDKUserData.setCurPassword("1000");
            } else {
                // A non-phone login clears saved phone-login values in both the "yyUtils"
                // preferences and sSDKInfo, then saves the name and password to the database.
                SPUtils.getInstance("yyUtils").remove("alive_id");
                SPUtils.getInstance("yyUtils").remove("phone_number");
                SPUtils.getInstance("yyUtils").remove("phone_user_name");
                SDKUtils.sSDKInfo.setAliveId("");
                SDKUtils.sSDKInfo.setLastPhoneNumber("");
                SDKUtils.sSDKInfo.setPhoneLoginUserName("");
                SDKUtils.sSDKUserData.setCurPassword(password);
                SDKDBUtils.getInstance().saveUserData(activity, userName, password, true);
            }
            // Stops any online-time timer from an earlier session, so the next timer starts over
            // with a "start" report.
            CertificationModule.shutdown();
            //认证相关
            String is_fcm = JsonUtils.getString(dataStr, "is_fcm");
            String check_auth = JsonUtils.getString(dataStr, "check_auth");
            String login_auth = JsonUtils.getString(dataStr, "login_auth");
            String pay_auth = JsonUtils.getString(dataStr, "pay_auth");
            String again_auth = JsonUtils.getString(dataStr, "again_auth");

            String auth_text = JsonUtils.getString(dataStr, "auth_text");
            String online_text = JsonUtils.getString(dataStr, "online_text");

            // The flags are passed as the raw strings from the reply; the setters decide how each
            // string is read.
            SDKUtils.sSDKUserData.setOpenRealNameCertification(is_fcm);
            SDKUtils.sSDKUserData.setRealNameCertificationState(check_auth);
            SDKUtils.sSDKUserData.setShowLoginCertification(login_auth);
            SDKUtils.sSDKUserData.setShowPayCertification(pay_auth);
            SDKUtils.sSDKUserData.setShowCertificationAgain(again_auth);

            SDKUtils.sSDKUserData.setAntiAddictionText(auth_text);
            SDKUtils.sSDKUserData.setOnlineText(online_text);

            String age = JsonUtils.getString(dataStr, "age");
            if (!Utils.isSpace(age)) {
                SDKUtils.sSDKUserData.setAge(age);
            }


            String is_bindphone = JsonUtils.getString(dataStr, "is_bindphone");
            // Updated only when present: "1" marks the account as bound, and any other non-empty
            // value marks it as not bound.
            if (!Utils.isSpace(is_bindphone)) {
                SDKUtils.sSDKUserData.setBindPhoneState("1".equals(is_bindphone));
            }

            if (isShowCertificationState(userName)) {
                //触发天数获得认证的机会，此处没用，只是激活，使其可在程序退出后，重新获得
                SDKUtils.isDaysFirstShowAuth(userName);
                // Without a fragment, certification is shown by starting SDKActivity with type 5;
                // otherwise the hosting fragment is replaced in place.
                if (fragment == null) {
                    SDKUtils.sActivityType = 5;
                    activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
                    return;
                }
                fragment.replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new CertificationFragment());
                return;
            }

            // Reached by a certified user when certification is enabled and an anti-addiction text
            // exists. The text is shown and the user data reset, but login() is not called, so no
            // login callback fires and the activity stays open.
            if (SDKUtils.sSDKUserData.isOpenRealNameCertification() && SDKUtils.sSDKUserData.isRealNameCertificationState()
                    && !Utils.isSpace(SDKUtils.sSDKUserData.getAntiAddictionText())) {
                ToastUtils.showLong(SDKUtils.sSDKUserData.getAntiAddictionText());
                SDKUtils.sSDKUserData.resetData();
                return;
            }

            // Read before login() clears the register flag.
            boolean showBindPhone = isShowBindPhone(userName);
            login();

            // Mirrors the certification branch, using type 3 when there is no fragment.
            if (showBindPhone) {
                if (fragment == null) {
                    SDKUtils.sActivityType = 3;
                    activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
                    return;
                }
                //显示绑定手机界面
                fragment.replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new BindPhoneFragment());
                return;
            }

            // Entry points without a fragment leave their activity open.
            if (fragment != null) {
                //关闭界面
                activity.finish();
            }
        } catch (Exception e) {
            // Any exception, such as a null activity when a screen must be started, ends the login
            // with only a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * All four terms must hold. If the user just registered, the result also needs
     * isShowBindPhoneRegister. If not, isShowBindPhoneWhenSameDayClose decides first, and only
     * when that is false is SDKUtils.isDaysFirstLogin called.
     */
    public static boolean isShowBindPhone(String userName) {
        return SDKUtils.sSDKUserData.isShowBindPhone() //显示绑定手机
                && !SDKUtils.sSDKUserData.isBindPhoneState() // 该账号未绑定手机
                && (!SDKUtils.sSDKUserData.isRegisterState() || SDKUtils.sSDKUserData.isShowBindPhoneRegister())
                && (SDKUtils.sSDKUserData.isRegisterState() || (SDKUtils.sSDKUserData.isShowBindPhoneWhenSameDayClose())
                || SDKUtils.isDaysFirstLogin(userName));
    }

    /**
     * The checks run in order: certification enabled, user not yet certified, login prompt
     * enabled. After those, the again flag forces the prompt on every login; without it,
     * SDKUtils.isDaysFirstShowAuth decides by user name.
     */
    private static boolean isShowCertificationState(String userName) {
        if (!SDKUtils.sSDKUserData.isOpenRealNameCertification()) {
            //未开启实名认证
            return false;
        }
        if (SDKUtils.sSDKUserData.isRealNameCertificationState()) {
            //已经通过认证
            return false;
        }
        if (!SDKUtils.sSDKUserData.isShowLoginCertification()) {
            return false;
        }
        if (SDKUtils.sSDKUserData.isShowCertificationAgain()) {
            return true;
        }
        return SDKUtils.isDaysFirstShowAuth(userName);
    }

    /**
     * For a non-register login, isDaysFirstLogin is called and its result ignored. The register
     * flag is cleared before the callback, so a later isShowBindPhone treats the user as not newly
     * registered.
     */
    public static void login() {
        if (!SDKUtils.sSDKUserData.isRegisterState()) {
            //非注册完成登录的操作记录下天数，不然就不触发
            SDKUtils.isDaysFirstLogin(SDKUtils.sSDKUserData.getCurUserName());
        }
        //统计代码发送
        LoginData loginData = new LoginData();
        // LoginData is filled from sSDKUserData, so the id, session, bind state and age must
        // already be stored when this runs.
        loginData.setUserId(SDKUtils.sSDKUserData.getCurUserId());
        loginData.setSessionId(SDKUtils.sSDKUserData.getSessionId());
        loginData.setBingPhone(SDKUtils.sSDKUserData.isBindPhoneState());
        loginData.setAge(SDKUtils.sSDKUserData.getAge());

        SDKUtils.sSDKUserData.setRegisterState(false);

        collection.setLogin("xuanyou", SDKUtils.sSDKUserData.getCurUserName());

        SDKManager.loginCallback(loginData);
    }
}
