/*
 * Drives the account screens end to end under Robolectric. Each test resets SDK state through
 * Flows.game() and opens SDKActivity with a chosen screen type. It then types into named fields,
 * clicks, and waits for a toast or for a login recorded by the game listener. Accounts are created
 * beforehand with direct requests to the ApiServer, so the screens work against accounts the
 * server already knows. The auto-login test goes through SDKManager.login(), which opens the login
 * screen when no account is saved and shows the auto-login dialog when one is.
 */
package com.galtenix.sdk;

import static com.galtenix.sdk.Flows.click;
import static com.galtenix.sdk.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Account login, fast register and auto-login, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The type is written to the static before the activity is built, because SDKActivity reads it
     * while it is set up. setup() runs the activity through create, start and resume, so the
     * chosen fragment is already shown on return. Type 0 gives the login fields and type 4 the
     * register fields.
     */
    static SDKActivity screen(int type) {
        SDKUtils.sActivityType = type;
        return Robolectric.buildActivity(SDKActivity.class).setup().get();
    }

    @Test
    public void loginScreen() throws Exception {
        Activity game = Flows.game();
        Flows.get("/user/register?user_name=acc1&password=pw1");
        SDKActivity login = screen(0);
        click(login, "xf_login_bt");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // The sleep gives any background request time to reach the server. Without it, the
        // assertFalse below could pass only because the request had not arrived yet.
        Thread.sleep(200);
        assertFalse(Flows.sent("/user/login"));

        type(login, "xf_login_account_et", "acc1");
        type(login, "xf_login_password_et", "wrong");
        click(login, "xf_login_bt");
        Flows.waitFor(() -> "登录失败：账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the screen open, so the retry below reuses the same activity and
        // fields.
        assertFalse(login.isFinishing());

        type(login, "xf_login_password_et", "pw1");
        click(login, "xf_login_bt");
        Flows.waitFor(() -> Flows.lastLogin() != null);
        assertFalse(Flows.lastLogin().getUserId().isEmpty());
        assertFalse(Flows.lastLogin().getSessionId().isEmpty());
        assertTrue(login.isFinishing());
        // A successful login also stores the account and its password in the local database under
        // the account name.
        assertEquals("pw1", SDKDBUtils.getInstance().getUserData(game, "acc1").getPassword());
    }

    @Test
    public void fastRegisterLogsInThenAsksToBindPhone() throws Exception {
        Flows.game();
        SDKUtils.sSDKUserData.setShowBindPhone(true);
        SDKUtils.sSDKUserData.setShowBindPhoneRegister(true);
        SDKActivity register = screen(4);
        type(register, "xf_register_account_et", "fresh1");
        type(register, "xf_register_password_et", "pw");
        click(register, "xf_register_bt");
        Flows.waitFor(() -> Flows.lastLogin() != null);
        // Idling runs the fragment transaction that was posted after the login, so the bind-phone
        // fragment can be found under the tag "flag".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(register.getSupportFragmentManager().findFragmentByTag("flag") instanceof BindPhoneFragment);

        // Registering the same name again on a fresh screen is refused by the server, and the
        // refusal appears only as a toast.
        SDKActivity again = screen(4);
        type(again, "xf_register_account_et", "fresh1");
        type(again, "xf_register_password_et", "pw");
        click(again, "xf_register_bt");
        Flows.waitFor(() -> "登录失败：账号已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void autoLoginWithSavedAccountAndItsCancel() throws Exception {
        Activity game = Flows.game();
        SDKManager.getInstance().login();
        // With no saved account, login() sets type 0 and starts SDKActivity instead of showing the
        // dialog.
        assertFalse(AutoLoginDialog.isShow());
        assertEquals(0, SDKUtils.sActivityType);
        assertEquals(SDKActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        Flows.get("/user/register?user_name=auto1&password=pw");
        SDKDBUtils.getInstance().saveUserData(game, "auto1", "pw");
        SDKManager.getInstance().login();
        assertTrue(AutoLoginDialog.isShow());
        assertEquals("auto1", ((TextView) Flows.view(ShadowDialog.getLatestDialog(), "xfgame_login_wait_dialog_username")).getText());
        // Advancing the looper 2 s lets the dialog's delayed auto-login fire. waitFor then polls
        // until the HTTP answer reaches the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Flows.waitFor(() -> Flows.lastLogin() != null);
        assertFalse(AutoLoginDialog.isShow());

        // heard is emptied so that the cancel step below can show that no further login arrives.
        Flows.heard.clear();
        SDKManager.getInstance().login();
        // Cancel opens the login screen (type 0) at once. The 3 s idle, the real sleep and the
        // final idle then cover both the dialog's delay and any HTTP answer, so an empty heard
        // proves the auto-login never ran.
        Flows.view(ShadowDialog.getLatestDialog(), "xf_login_wait_dialog_cancel").performClick();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(0, SDKUtils.sActivityType);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Flows.heard.isEmpty());
    }
}
