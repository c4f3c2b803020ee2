/*
 * Exercises real-name rules driven by switches in the server's realName map. With is_fcm and
 * login_auth on, a login first shows the certification fragment and reports the login only after a
 * valid ID is accepted. Certification opened from pay or the personal centre just finishes. An
 * account certified as a minor gets a tip, then an exit countdown dialog, with online-time reports
 * stopped. Logout stops the report executor and sends a quit report. The static login() helper is
 * shared with the pay and float tests.
 */
package com.galtenix.sdk;

import static com.galtenix.sdk.AccountTest.screen;
import static com.galtenix.sdk.Flows.click;
import static com.galtenix.sdk.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.CertificationModule;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.ExitGameTipDialog;
import com.galtenix.sdk.ui.dialog.TipDialog;
import com.galtenix.sdk.ui.fragment.CertificationFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Real-name certification, online-time reports and the exit countdown. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * An ID the server accepts as an adult's, used wherever certification must succeed.
     */
    static final String ADULT_ID = "110101199001011234";

    /** Logs name in as the program does after an account login answer. */
    static void login(Activity game, String name) throws Exception {
        // Registers the account, then feeds the real login answer with code 0 to autoCallback,
        // skipping the login screen.
        Flows.get("/user/register?user_name=" + name + "&password=pw");
        LoginModule.autoCallback(0, Flows.get("/user/login?user_name=" + name + "&password=pw"), game, name, "pw");
    }

    static void certify(SDKActivity screen, String idCard) {
        // Fills a fixed name and the given ID, then submits.
        type(screen, "xf_certification_name_et", "张三");
        type(screen, "xf_certification_id_card_et", idCard);
        click(screen, "xf_certification_bt");
    }

    @Test
    public void certificationAtLogin() throws Exception {
        Flows.game();
        Flows.server.realName.put("is_fcm", "1");
        Flows.server.realName.put("login_auth", "1");
        Flows.get("/user/register?user_name=real1&password=pw");
        SDKActivity screen = screen(0);
        type(screen, "xf_login_account_et", "real1");
        type(screen, "xf_login_password_et", "pw");
        click(screen, "xf_login_bt");
        // The login is held back while certification is pending, so the listener has heard nothing
        // yet.
        Flows.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("flag") instanceof CertificationFragment);
        assertTrue(Flows.heard.isEmpty());

        certify(screen, "11010119901301123X");
        // The server refuses this ID with a toast and the screen stays open for the valid ID that
        // follows.
        Flows.waitFor(() -> "操作失败：身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        certify(screen, ADULT_ID);
        Flows.waitFor(() -> Flows.lastLogin() != null);
        assertTrue(SDKUtils.sSDKUserData.isRealNameCertificationState());
        // The age comes from the server's answer after certification and must be at least 36 for
        // ADULT_ID.
        assertTrue(Integer.parseInt(Flows.lastLogin().getAge()) >= 36);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void certificationFromPayOrPersonalCentreFinishes() throws Exception {
        // Types 6 and 11 run the same check. Each pass calls game() and uses its own account name,
        // so the second pass starts clean.
        for (int type : new int[]{6, 11}) {
            Activity game = Flows.game();
            login(game, "centre" + type);
            SDKActivity screen = screen(type);
            certify(screen, ADULT_ID);
            Flows.waitFor(screen::isFinishing);
            assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void certifiedMinorIsStoppedAndLoggedOut() throws Exception {
        Activity game = Flows.game();
        Flows.server.realName.put("is_fcm", "1");
        Flows.get("/user/register?user_name=minor&password=pw");
        // The account is certified as a minor directly on the server before the SDK login sees it.
        String session = JsonUtils.getString(Flows.get("/user/login?user_name=minor&password=pw"), "data");
        Flows.get("/user/auth?real_name=x&id_card=110101201501011234&user_id=" + JsonUtils.getString(session, "user_id")
                + "&session_id=" + JsonUtils.getString(session, "session_id"));

        LoginModule.autoCallback(0, Flows.get("/user/login?user_name=minor&password=pw"), game, "minor", "pw");
        // The tip dialog comes first and the exit countdown follows. The report executor is
        // already cleared to null.
        assertTrue(TipDialog.isShow());
        Flows.waitFor(ExitGameTipDialog::isShow);
        assertNull(ReflectionHelpers.getStaticField(CertificationModule.class, "scheduledExecutorService"));
        // The single logout counted at the end has to cover both this dialog and the one shown
        // below.
        Flows.view(ShadowDialog.getLatestDialog(), "xfgame_exit_dialog_exit_bt").performClick();
        assertFalse(ExitGameTipDialog.isShow());
        // closed by its caller before the countdown ends: no logout follows either
        ExitGameTipDialog.show(game, "停");
        ExitGameTipDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, Flows.heard.stream().filter("logout"::equals).count());
    }

    @Test
    public void logoutStopsReportsAndSendsQuit() throws Exception {
        Activity game = Flows.game();
        Flows.server.realName.put("is_fcm", "1");
        login(game, "adult");
        // With is_fcm on, a login starts online-time reports, which are seen as a request
        // containing token=start. Logout clears the executor to null and then reports token=quit.
        Flows.waitFor(() -> Flows.sent("token=start"));
        SDKManager.getInstance().logout(game);
        assertNull(ReflectionHelpers.getStaticField(CertificationModule.class, "scheduledExecutorService"));
        Flows.waitFor(() -> Flows.sent("token=quit"));
    }
}
