/*
 * Schedules auto-login on the main thread. autoLogin picks the source, shows the dialog and hands
 * the URL to login, which posts a delayed Runnable on the single Handler. When that runs, the HTTP
 * result goes to LoginModule by the phone path or the account path. removeHandler cancels whatever
 * is still waiting, so it only has an effect during the delay.
 */
package com.galtenix.sdk.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galtenix.sdk.bean.sdk.SDKUserDO;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.List;

/**
 * Auto-login: AutoLoginDialog, then after a short wait, in which its cancel button can stop it, the
 * login by the kept phone login or by the newest saved account.
 */
public class SDKHelper {

    /**
     * Milliseconds the dialog stays up before the request goes out.
     */
    private static final long AUTO_LOGIN_DELAY = 2000;

    private static SDKHelper sSDKHelper;
    /**
     * Bound to the main looper, so the delayed login runs on the UI thread whichever thread
     * scheduled it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static SDKHelper getInstance() {
        if (sSDKHelper == null) {
            sSDKHelper = new SDKHelper();
        }
        return sSDKHelper;
    }

    /**
     * Returns false, showing nothing, when there is no login to use.
     */
    public boolean autoLogin(final Activity activity) {
        final String aliveId = SDKUtils.sSDKInfo.getAliveId();
        // A kept phone login wins over saved accounts. Its password is passed as empty because the
        // alive id is sent in its place.
        if (!Utils.isSpace(aliveId)) {
            AutoLoginDialog.show(activity, SDKUtils.sSDKInfo.getPhoneLoginUserName());
            login(activity, SDKGetUrlHelper.getAliveLoginUrl(aliveId), true,
                    SDKUtils.sSDKInfo.getLastPhoneNumber(), "");
            return true;
        }
        List<SDKUserDO> users = SDKDBUtils.getInstance().getUserDataList(activity);
        if (users.isEmpty()) {
            return false;
        }
        // Uses the first row that getUserDataList returns.
        SDKUserDO user = users.get(0);
        AutoLoginDialog.show(activity, user.getUserName());
        login(activity, SDKGetUrlHelper.getLoginUrl(user.getUserName(), user.getPassword()), false,
                user.getUserName(), user.getPassword());
        return true;
    }

    private void login(final Activity activity, final String url, final boolean isPhone,
                       final String userName, final String password) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
                    @Override
                    public void onResponse(Response response) {
                        // Type 0 means the server answered, carrying its body; type 1 means the
                        // call failed, with empty data.
                        callback(0, response.getString());
                    }

                    @Override
                    public void onFailed(Exception e) {
                        callback(1, "");
                    }

                    private void callback(int type, String data) {
                        // The dialog is closed before LoginModule runs, on success and on failure
                        // alike.
                        AutoLoginDialog.dismiss();
                        if (isPhone) {
                            LoginModule.phoneAutoCallback(type, data, activity, userName, password);
                        } else {
                            LoginModule.autoCallback(type, data, activity, userName, password);
                        }
                    }
                });
            }
        }, AUTO_LOGIN_DELAY);
    }

    public void removeHandler() {
        // A null token removes every callback and message on this Handler, which means any pending
        // auto-login. A request already sent is not recalled.
        mHandler.removeCallbacksAndMessages(null);
    }
}
