/*
 * Drives the phone-based screens against the ApiServer. code() clicks a screen's get-code button,
 * waits for the code-sent toast and reads back the code the server stored for that phone, so flows
 * finish with a real code. The tests cover SMS login, phone register, binding after an account
 * login, finding a password with the device's account list, and the phone auto-login dialog with
 * its cancel. Server replies are read with JsonUtils to check ret, where "0" means success, and
 * fields inside data.
 */
package com.galtenix.sdk;

import static com.galtenix.sdk.AccountTest.screen;
import static com.galtenix.sdk.Flows.click;
import static com.galtenix.sdk.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.sdk.DeviceTool;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SMS login, phone register, bind phone, find password and phone auto-login, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    /** Asks the screen for a code and returns the one the phone received. */
    static String code(SDKActivity screen, String button, String phone) throws Exception {
        // Waiting for the toast ensures the server has stored the code before it is read.
        click(screen, button);
        Flows.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return Flows.server.code(phone);
    }

    @Test
    public void smsLogin() throws Exception {
        Flows.game();
        SDKActivity sms = screen(7);
        type(sms, "xf_msg_login_phone_et", "13800000001");
        String code = code(sms, "xf_msg_login_get_code_bt", "13800000001");
        // A wrong code is refused with a toast and the screen stays open, so the same fields take
        // the right code next.
        type(sms, "xf_msg_login_code_et", "wrong");
        click(sms, "xf_msg_login_bt");
        Flows.waitFor(() -> "登录失败：验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(sms, "xf_msg_login_code_et", code);
        click(sms, "xf_msg_login_bt");
        Flows.waitFor(() -> Flows.lastLogin() != null);
        // SMS login keeps alive_id and the phone number in the "yyUtils" preferences and mirrors
        // them in sSDKInfo. The auto-login test below relies on these saved values.
        SPUtils kept = SPUtils.getInstance("yyUtils");
        assertFalse(kept.getString("alive_id").isEmpty());
        assertEquals(kept.getString("alive_id"), SDKUtils.sSDKInfo.getAliveId());
        assertEquals("13800000001", kept.getString("phone_number"));
        assertEquals("13800000001", SDKUtils.sSDKInfo.getPhoneLoginUserName());
    }

    @Test
    public void phoneRegister() throws Exception {
        Flows.game();
        SDKActivity register = screen(8);
        type(register, "xf_phone_register_phone_et", "13800000002");
        type(register, "xf_phone_register_code_et", code(register, "xf_phone_register_get_code_bt", "13800000002"));
        type(register, "xf_phone_register_password_et", "pw");
        click(register, "xf_phone_register_bt");
        Flows.waitFor(() -> Flows.lastLogin() != null);
        // Phone register marks the account as bound. Logging in directly with the phone as user
        // name and the chosen password returns ret "0".
        assertTrue(Flows.lastLogin().isBingPhone());
        assertEquals("0", JsonUtils.getString(Flows.get("/user/login?user_name=13800000002&password=pw"), "ret"));
    }

    @Test
    public void bindPhone() throws Exception {
        Activity game = Flows.game();
        SDKUtils.sSDKUserData.setShowBindPhone(true);
        SDKUtils.sSDKUserData.setShowBindPhoneWhenSameDayClose(true);
        Flows.get("/user/register?user_name=binder&password=pw");
        // autoCallback processes a real login answer with code 0 as the SDK would. Because the
        // bind-phone flags are on and the account is unbound, it sets type 3 and starts the bind
        // screen.
        LoginModule.autoCallback(0, Flows.get("/user/login?user_name=binder&password=pw"), game, "binder", "pw");
        assertEquals(3, SDKUtils.sActivityType);

        SDKActivity bind = Flows.nextSDKActivity(game);
        type(bind, "xf_bind_phone_phone_et", "13800000003");
        type(bind, "xf_bind_phone_code_et", code(bind, "xf_bind_phone_get_code_bt", "13800000003"));
        click(bind, "xf_bind_phone_bt");
        // Binding finishes the screen, sets the bound state and stops asking this account to bind.
        // The server then reports is_bindphone as "1".
        Flows.waitFor(bind::isFinishing);
        assertTrue(SDKUtils.sSDKUserData.isBindPhoneState());
        assertFalse(LoginModule.isShowBindPhone("binder"));
        assertEquals("1", JsonUtils.getString(JsonUtils.getString(
                Flows.get("/user/login?user_name=binder&password=pw"), "data"), "is_bindphone"));
    }

    @Test
    public void findPasswordAndDeviceAccounts() throws Exception {
        Activity game = Flows.game();
        // The same device ID and game 1001 on both creations tie the two accounts to this device,
        // so the find-password screen lists them.
        String device = "&device_id=" + DeviceTool.getDeviceUUID() + "&game_id=1001";
        Flows.get("/user/sms?phone=13800000004");
        Flows.get("/user/phone_register?phone=13800000004&password=old&code=" + Flows.server.code("13800000004") + device);
        Flows.get("/user/register?user_name=second&password=pw" + device);

        SDKActivity find = screen(10);
        RecyclerView accounts = Flows.view(find, "xf_find_logined_account_rv");
        // The adapter is set only once the server answers. Rows exist only after a layout pass,
        // which the test forces at 1000 by 1000.
        Flows.waitFor(() -> accounts.getAdapter() != null);
        accounts.measure(0, 0);
        accounts.layout(0, 0, 1000, 1000);
        // Rows follow creation order, with the phone account first. It shows its bound phone and
        // the game name built from game ID 1001.
        assertEquals(2, accounts.getChildCount());
        assertEquals("13800000004", text(accounts, 0, "xf_find_logined_account"));
        assertEquals("13800000004", text(accounts, 0, "xf_find_logined_bind_phone_number"));
        assertEquals("游戏1001", text(accounts, 0, "xf_find_last_login_game_name"));
        assertEquals("second", text(accounts, 1, "xf_find_logined_account"));

        type(find, "xf_find_password_phone_et", "13800000004");
        type(find, "xf_find_password_code_et", code(find, "xf_find_password_get_code_bt", "13800000004"));
        type(find, "xf_find_password_password_et", "new");
        // A reset returns the screen to LoginFragment with the phone filled in. Afterwards the old
        // password fails with ret "1" and the new one succeeds with ret "0".
        click(find, "xf_find_password_bt");
        Flows.waitFor(() -> find.getSupportFragmentManager().findFragmentByTag("flag") instanceof LoginFragment);
        assertEquals("13800000004", ((TextView) Flows.view(find, "xf_login_account_et")).getText().toString());
        assertEquals("1", JsonUtils.getString(Flows.get("/user/login?user_name=13800000004&password=old"), "ret"));
        assertEquals("0", JsonUtils.getString(Flows.get("/user/login?user_name=13800000004&password=new"), "ret"));

        // The login icon on a row finishes the find screen and opens the login screen with that
        // row's account filled in.
        accounts.getChildAt(1).findViewById(R.id.xf_find_to_login_iv).performClick();
        assertTrue(find.isFinishing());
        SDKActivity login = Flows.nextSDKActivity(game);
        assertEquals("second", ((TextView) Flows.view(login, "xf_login_account_et")).getText().toString());
    }

    @Test
    public void phoneAutoLoginAndItsCancel() throws Exception {
        Activity game = Flows.game();
        Flows.get("/user/sms?phone=13800000005");
        // A real phone-login answer fed through phoneAutoCallback saves the phone login. heard is
        // emptied so only the logins below are checked.
        LoginModule.phoneAutoCallback(0, Flows.get("/user/phone_login?phone=13800000005&code="
                + Flows.server.code("13800000005")), game, "13800000005", "");
        Flows.heard.clear();

        SDKManager.getInstance().login();
        assertEquals("13800000005", ((TextView) Flows.view(ShadowDialog.getLatestDialog(), "xfgame_login_wait_dialog_username")).getText());
        // The dialog's 2 s delay must pass before the auto-login request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Flows.waitFor(() -> Flows.lastLogin() != null);

        SDKManager.getInstance().login();
        // Cancelling closes the dialog and sets type 7, the SMS screen. It also clears alive_id
        // both in sSDKInfo and in the preferences.
        Flows.view(ShadowDialog.getLatestDialog(), "xf_login_wait_dialog_cancel").performClick();
        assertFalse(AutoLoginDialog.isShow());
        assertEquals(7, SDKUtils.sActivityType);
        assertEquals("", SDKUtils.sSDKInfo.getAliveId());
        assertEquals("", SPUtils.getInstance("yyUtils").getString("alive_id"));
        SDKActivity sms = Flows.nextSDKActivity(game);
        // The link on the SMS screen swaps in the account-login fragment within the same activity.
        click(sms, "xf_msg_login_to_login_tv");
        assertTrue(sms.getSupportFragmentManager().findFragmentByTag("flag") instanceof LoginFragment);
    }

    private static String text(RecyclerView list, int row, String idName) {
        return ((TextView) list.getChildAt(row).findViewById(com.galtenix.sdk.util.ResourceUtils.getIdByName(idName))).getText().toString();
    }
}
