/*
 * Handles the reply to a real-name certification request and runs a periodic online-time report.
 * callback parses the JSON reply and stores the returned texts, age and certified flag in the
 * shared SDKUtils.sSDKUserData. It then either closes the activity, shows the anti-addiction text,
 * or finishes the login through LoginModule. updateOnlineTime starts a single-thread timer whose
 * ticks call update, and a server reply to update can stop that timer through shutdown and show an
 * exit dialog. The static executor and tick counter are created and cleared only in the
 * synchronized updateOnlineTime and shutdown.
 */
package com.galtenix.sdk.module;

import android.support.v4.app.FragmentActivity;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.dialog.ExitGameTipDialog;
import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ThreadUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CertificationModule {

    /**
     * Null when no timer is running. updateOnlineTime sets it and shutdown clears it, so while it
     * is non-null another call to updateOnlineTime does not start a second timer.
     */
    private static ScheduledExecutorService scheduledExecutorService;

    /**
     * Counts timer ticks since the timer started. update reads the value 1 as the first tick, and
     * shutdown resets it to 0.
     */
    private static long mTimerAdd;

    //查询实名认证结果
    public static void callback(int type, String data, BaseFragment baseFragment, FragmentActivity activity) {
        // A non-zero type means the request itself did not complete, so data is not read at all.
        if (type != 0) {
            ToastUtils.showShort("认证失败");
            return;
        }

        String result = JsonUtils.getString(data, "ret");
        String msg = JsonUtils.getString(data, "msg");
        String dataStr = JsonUtils.getString(data, "data");

        // A reply whose ret is not "0" is rejected, and the message toast is skipped when msg is
        // empty.
        if (!"0".equals(result)) {
            if (!Utils.isSpace(msg)) ToastUtils.showShort("操作失败：" + msg);
            return;
        }

        //认证成功
        String auth_text = JsonUtils.getString(dataStr, "auth_text");
        String online_text = JsonUtils.getString(dataStr, "online_text");

        String age = JsonUtils.getString(dataStr, "age");

        //提示信息
        SDKUtils.sSDKUserData.setAntiAddictionText(auth_text);
        SDKUtils.sSDKUserData.setOnlineText(online_text);

        // An empty age leaves the stored age unchanged.
        if (!Utils.isSpace(age)) {
            SDKUtils.sSDKUserData.setAge(age);
        }

        ToastUtils.showShort("认证成功");
        SDKUtils.sSDKUserData.setRealNameCertificationState(true);
        if ((SDKUtils.sActivityType == 6) || (SDKUtils.sActivityType == 11)) {
            //个人中心的实名认证
            activity.finish();
            return;
        }

        // The certified flag was just set to true, so this branch runs whenever certification is
        // enabled and an anti-addiction text came back. The user data is then reset and the
        // activity closed without completing the login.
        if (SDKUtils.sSDKUserData.isOpenRealNameCertification() && SDKUtils.sSDKUserData.isRealNameCertificationState()
                && !Utils.isSpace(SDKUtils.sSDKUserData.getAntiAddictionText())) {
            ToastUtils.showLong(SDKUtils.sSDKUserData.getAntiAddictionText());
            SDKUtils.sSDKUserData.resetData();
            activity.finish();
            return;
        }

        // Read before LoginModule.login(), because that call clears the register flag that
        // isShowBindPhone depends on.
        boolean showBindPhone = LoginModule.isShowBindPhone(SDKUtils.sSDKUserData.getCurUserName());
        LoginModule.login();
        if (showBindPhone) {
            //显示绑定手机界面
            baseFragment.replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new BindPhoneFragment());
            return;
        }
        //关闭界面
        activity.finish();
    }

    /**
     * Only the first call creates the timer; calls while it runs do nothing. After shutdown, the
     * next call creates a fresh executor.
     */
    public static synchronized void updateOnlineTime() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Exceptions are caught inside the task because a periodic task on a
                    // ScheduledExecutorService that throws is never run again.
                    try {
                        long millis = System.currentTimeMillis() / 1000;
                        LogUtils.i("updateOnlineTime : " + millis);
                        mTimerAdd++;
                        update(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            //立即执行，之后每隔5分钟执行一次
            scheduledExecutorService.scheduleWithFixedDelay(task, 0, EVENT_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * That is 300,000 ms. With a fixed delay, the next tick starts this long after the previous
     * run returns.
     */
    private static final long EVENT_INTERVAL = 5 * 60 * 1000; //5分钟

    /**
     * A null token is derived from the tick count. On the first tick mTimerAdd is 1, so "start" is
     * sent; on the second it is 2, so "update" is sent.
     */
    public static void update(String token) {
        if (token == null) {
            token = mTimerAdd == 1 ? "start" : "update";
        }
        // A "quit" report is sent only while a timer exists. The timer is stopped first, and the
        // request is still made.
        if ("quit".equals(token)) {
            if (scheduledExecutorService == null) return;
            shutdown();
        }

        String url = SDKGetUrlHelper.getUpdateOnlineTime(token);
        LogUtils.i("updateOnlineTime : " + url + "  : updateOnlineTime : " + token);
        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {

            @Override
            public void onResponse(Response response) {
                String result = response.getString();
                String ret = JsonUtils.getString(result, "ret");
                String data = JsonUtils.getString(result, "data");
                if (!"0".equals(ret)) {
                    return;
                }

                String online_time = JsonUtils.getString(data, "online_time");
                String auth_text = JsonUtils.getString(data, "auth_text");

                LogUtils.i("updateOnlineTime data : " + online_time + " : " + auth_text);
                // A non-empty auth_text stops further reports. The exit dialog is shown on the UI
                // thread only when a user id is stored.
                if (!Utils.isSpace(auth_text)) {
                    CertificationModule.shutdown();
                    if (!Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ExitGameTipDialog.show(SDKManager.getActivity(), auth_text);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                LogUtils.i("updateOnlineTime failed : " + e.getMessage());
            }
        });
    }

    /**
     * Does nothing but log when no timer is running. Otherwise it interrupts the task and resets
     * the tick count, so a later timer reports "start" again.
     */
    public static synchronized void shutdown() {
        LogUtils.i("CertificationModule shutdown");
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
            mTimerAdd = 0;
        }
    }
}
