/*
 * Holds the game's activity and listener in statics set by init, which must run before login, pay
 * or loginCallback because they use that activity. login and pay put a screen type into
 * SDKUtils.sActivityType and open SDKActivity. logout and loginCallback update the shared user
 * data, the float ball and certification, then notify the listener.
 */
package com.galtenix.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.galtenix.sdk.bean.LoginData;
import com.galtenix.sdk.helper.SDKHelper;
import com.galtenix.sdk.module.CertificationModule;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.TipDialog;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * The game's entry: init with its activity and listener, then login, pay and logout.
 */
public class SDKManager {

    public interface SDKListener {
        void onLogin(LoginData loginData);

        void onLogout();
    }

    /**
     * Extra keys that carry the order to the pay screen.
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_PRODUCT = "product";
    public static final String EXTRA_AMOUNT = "amount";

    private static SDKManager sSDKManager;
    private static Activity sActivity;
    private static SDKListener sListener;

    public static SDKManager getInstance() {
        if (sSDKManager == null) {
            sSDKManager = new SDKManager();
        }
        return sSDKManager;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public void init(Activity activity, SDKListener listener) {
        sActivity = activity;
        sListener = listener;
    }

    /**
     * On the first start a saved login logs in by itself; else the login screen, by phone when a
     * phone login is kept.
     */
    public void login() {
        // Short-circuits: autoLogin is tried only on the first start, and when it returns false
        // the login screen opens as usual.
        if (SDKUtils.sSDKInfo.isFirstStart() && SDKHelper.getInstance().autoLogin(sActivity)) {
            return;
        }
        // Type 7 when an alive id is kept, meaning a phone login; otherwise 0.
        SDKUtils.sActivityType = Utils.isSpace(SDKUtils.sSDKInfo.getAliveId()) ? 0 : 7;
        startSDKActivity(new Intent());
    }

    /**
     * Opens the pay screen for the game's order, or first the pay certification when real-name asks
     * for it.
     */
    public void pay(String orderId, String product, String amount) {
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("请先登录");
            return;
        }
        // Gives type 6 only when real-name certification is on, pay certification is to be shown,
        // and the user is not yet certified; any other mix gives 1. For example, true, true, false
        // gives 6, while true, true, true gives 1.
        SDKUtils.sActivityType = SDKUtils.sSDKUserData.isOpenRealNameCertification()
                && SDKUtils.sSDKUserData.isShowPayCertification()
                && !SDKUtils.sSDKUserData.isRealNameCertificationState() ? 6 : 1;
        startSDKActivity(new Intent().putExtra(EXTRA_ORDER_ID, orderId).putExtra(EXTRA_PRODUCT, product)
                .putExtra(EXTRA_AMOUNT, amount));
    }

    public void logout(Activity activity) {
        CertificationModule.update("quit");
        FloatWindowModule.hide();
        // The float-ball choice is read before resetData and restored after it, so it survives
        // logout while everything else is cleared.
        boolean showFloat = SDKUtils.sSDKUserData.isShowFloatState();
        SDKUtils.sSDKUserData.resetData();
        SDKUtils.sSDKUserData.setShowFloatState(showFloat);
        // The listener is null when init was never called.
        if (sListener != null) {
            sListener.onLogout();
        }
    }

    public static void loginCallback(LoginData loginData) {
        if (SDKUtils.sSDKUserData.isOpenRealNameCertification()) {
            CertificationModule.updateOnlineTime();
        }
        if (SDKUtils.sSDKUserData.isShowFloatState()) {
            FloatWindowModule.initSinglePageFloatBall(sActivity);
            FloatWindowModule.show();
        }
        TipDialog.show(sActivity, SDKUtils.sSDKUserData.getOnlineText());
        if (sListener != null) {
            sListener.onLogin(loginData);
        }
    }

    private static void startSDKActivity(Intent intent) {
        // setClass keeps the extras already put on the intent.
        sActivity.startActivity(intent.setClass(sActivity.getBaseContext(), SDKActivity.class));
    }
}
