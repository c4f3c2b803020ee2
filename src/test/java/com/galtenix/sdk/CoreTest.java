/*
 * Checks the SDK's shared pieces without a full login flow. It covers how SDKActivity reacts to
 * screen types, back presses and the static destroyView, and how the local account database
 * orders, updates, caps and deletes entries. It also checks device UUID generation and caching,
 * emulator detection, config lookup, the wait, tip and yes/no dialogs, and logout. Most tests
 * start from Flows.game() so that static SDK state from earlier tests does not leak in. The
 * database test uses a bare Activity as its context.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtenix.sdk.bean.sdk.SDKUserDO;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.SDKApplication;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.dialog.TipDialog;
import com.galtenix.sdk.ui.dialog.YORNDialog;
import com.galtenix.sdk.util.FileIOUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.other.EmulatorDetect;
import com.galtenix.sdk.util.sdk.DeviceTool;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The SDK screen's host, saved accounts, device identifiers, dialogs and logout. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void sdkActivityTypesBackAndViews() throws Exception {
        Flows.game();
        // Type 2 only shows a toast and finishes the activity at once, with no fragment.
        SDKUtils.sActivityType = 2;
        SDKActivity floatType = Robolectric.buildActivity(SDKActivity.class).setup().get();
        assertEquals("打开悬浮窗", ShadowToast.getTextOfLatestToast());
        assertTrue(floatType.isFinishing());

        SDKUtils.sActivityType = 0;
        SDKActivity login = Robolectric.buildActivity(SDKActivity.class).setup().get();
        View container = Flows.view(login, "xf_fragment");
        // hideView and showView switch the fragment container between INVISIBLE and VISIBLE, so
        // the layout space is kept while it is hidden.
        login.hideView();
        assertEquals(View.INVISIBLE, container.getVisibility());
        login.showView();
        assertEquals(View.VISIBLE, container.getVisibility());
        // Back on the login screen finishes the activity rather than popping a fragment.
        login.onBackPressed();
        assertTrue(login.isFinishing());

        ActivityController<SDKActivity> other = Robolectric.buildActivity(SDKActivity.class).setup();
        // destroyView is static and finishes the current SDK activity without needing a reference
        // to it. After the activity is destroyed, the static getter returns null, which shows the
        // activity clears itself on destroy.
        SDKActivity.destroyView();
        assertTrue(other.get().isFinishing());
        other.destroy();
        assertNull(SDKActivity.getSDKActivity());
    }

    @Test
    public void savedAccountsNewestFirstAtMostTen() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        SDKDBUtils db = SDKDBUtils.getInstance();
        db.saveUserData(context, "a", "pa");
        Thread.sleep(1100); // times are kept in seconds
        db.saveUserData(context, "b", "pb");
        // The list is ordered newest save first, so saving a and then b gives [b, a].
        assertEquals(List.of("b", "a"), names(db.getUserDataList(context)));
        Thread.sleep(1100);
        // Saving a name that already exists updates it rather than adding a duplicate. The save
        // moves the entry to the front, replaces its password, and the extra true marks it as
        // logged in.
        db.saveUserData(context, "a", "pa2", true);
        assertEquals(List.of("a", "b"), names(db.getUserDataList(context)));
        assertEquals("pa2", db.getUserData(context, "a").getPassword());
        assertTrue(db.getUserData(context, "a").isLogin());

        // With a and b stored, nine more names make eleven. The list keeps ten and drops the
        // oldest, which is b, because a was saved again after b.
        for (int i = 0; i < 9; i++) {
            db.saveUserData(context, "u" + i, "p");
        }
        assertEquals(10, db.getUserDataList(context).size());
        assertNull(db.getUserData(context, "b"));

        // Deleting one name takes the list from 10 to 9 entries.
        db.deleteUserData(context, "a");
        assertNull(db.getUserData(context, "a"));
        assertEquals(9, db.getUserDataList(context).size());
    }

    @Test
    public void deviceIdentifiers() throws Exception {
        // Clearing the cached static forces a new UUID to be generated. The result is a
        // 36-character string that later calls return unchanged. It is also written to the cache
        // and to a file under external storage.
        Flows.setStatic(DeviceTool.class, "s_deviceUUID", "");
        String uuid = DeviceTool.getDeviceUUID();
        assertEquals(36, uuid.length());
        assertEquals(uuid, DeviceTool.getDeviceUUID());
        assertEquals(uuid, DeviceTool.readCache(Utils.getApp(), "s_deviceUUID"));
        assertEquals(uuid, FileIOUtils.readFile2String(Environment.getExternalStorageDirectory() + "/xuanfengsdk/data/uuid"));
        assertEquals(SDKApplication.getOAID(), DeviceTool.getOaid());
        // The default Robolectric build is reported as "0". Once a generic fingerprint is set,
        // detectVM reports "1".
        assertEquals("0", DeviceTool.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu");
        EmulatorDetect.getInstance().detectVM(Utils.getApp());
        assertEquals("1", EmulatorDetect.getInstance().getVM());
        assertEquals("1001", DeviceTool.getConfig(Utils.getApp(), "xy_game_id"));
        // A key missing from the config gives an empty string, not null.
        assertEquals("", DeviceTool.getConfig(Utils.getApp(), "no_such_key"));
    }

    @Test
    public void dialogs() throws Exception {
        Activity game = Flows.game();
        LoadWaitDialog.show(game, "");
        // An empty tip falls back to the default loading text.
        assertEquals("加载中...", ((TextView) Flows.view(ShadowDialog.getLatestDialog(), "xf_wait_dialog_tip_tv")).getText().toString());
        LoadWaitDialog.dismiss();
        assertFalse(LoadWaitDialog.isShow());
        // a cancelable one closed by back is not shown again for the next activity
        LoadWaitDialog.show(game, "", true);
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.onBackPressed();
        LoadWaitDialog.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotSame(closed, ShadowDialog.getLatestDialog());

        // TipDialog with an empty message is not shown at all.
        TipDialog.show(game, "");
        assertFalse(TipDialog.isShow());
        TipDialog.show(game, "注意");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("注意", text(tip, "xfgame_tip_dialog_msg_bt"));
        // The sure button dismisses the tip, so isShow turns false.
        Flows.view(tip, "xfgame_tip_dialog_sure_bt").performClick();
        assertFalse(TipDialog.isShow());

        // clicked records the order in which the listeners fire. Each button runs only its own
        // listener, so the expected list is left then right.
        List<String> clicked = new ArrayList<>();
        YORNDialog yorn = new YORNDialog(game);
        yorn.setTip("标题");
        yorn.setTipContent("内容");
        yorn.setLeftButton("否", v -> clicked.add("left"));
        yorn.setRightButton("是", v -> clicked.add("right"));
        yorn.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("标题", text(shown, "xfgame_y_or_n_tip_tv"));
        assertEquals("内容", text(shown, "xfgame_y_or_n_content_tv"));
        assertEquals("否", text(shown, "xfgame_y_or_n_left_select_bt"));
        Flows.view(shown, "xfgame_y_or_n_left_select_bt").performClick();
        Flows.view(shown, "xfgame_y_or_n_right_select_bt").performClick();
        assertEquals(List.of("left", "right"), clicked);
    }

    @Test
    public void logoutResetsUserAndTellsGame() throws Exception {
        Activity game = Flows.game();
        // Logout resets the current user ID and name to empty strings and calls onLogout, which
        // the listener records as "logout".
        SDKUtils.sSDKUserData.setCurUserId("100001");
        SDKUtils.sSDKUserData.setCurUserName("a");
        SDKManager.getInstance().logout(game);
        assertEquals("", SDKUtils.sSDKUserData.getCurUserId());
        assertEquals("", SDKUtils.sSDKUserData.getCurUserName());
        assertEquals(List.of("logout"), Flows.heard);
    }

    private static String text(Dialog dialog, String idName) {
        return ((TextView) Flows.view(dialog, idName)).getText().toString();
    }

    /**
     * The names keep the list's order, so the assertions also check the ordering.
     */
    private static List<String> names(List<SDKUserDO> users) {
        List<String> names = new ArrayList<>();
        for (SDKUserDO user : users) {
            names.add(user.getUserName());
        }
        return names;
    }
}
