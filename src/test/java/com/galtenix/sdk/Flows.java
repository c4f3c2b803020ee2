/*
 * Shared helpers for the Robolectric tests. game() starts the ApiServer, resets the SDK's static
 * state, builds a game activity and registers a listener that appends what it hears to heard.
 * Other tests read the server's request log, the listener's record and views looked up by resource
 * name. Work from HTTP threads reaches the main looper, so waitFor idles that looper while it
 * polls. Every test calls game() first, because the other helpers depend on the server and state
 * it sets up.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtenix.sdk.bean.LoginData;
import com.galtenix.sdk.bean.sdk.SDKInfo;
import com.galtenix.sdk.bean.sdk.SDKUserData;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.CertificationModule;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.ui.dialog.ExitGameTipDialog;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.dialog.TipDialog;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;
import com.galtenix.stub.ApiServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the stand-in server, the SDK's static state made fresh, a game activity with a
 * listener that records what it hears, and polling of the main looper for HTTP flows.
 */
public final class Flows {

    /**
     * Replaced on every game() call. sent() and the tests read this instance's request log and
     * stored codes.
     */
    public static ApiServer server;
    /** What the game's listener heard: LoginData, or "logout". */
    public static final List<Object> heard = new ArrayList<>();

    /** Fresh SDK state (Robolectric keeps statics between tests) and a game activity given to SDKManager. */
    public static Activity game() throws Exception {
        server = ApiServer.start();
        // Every real-name switch is set to "0". Tests that need one put "1" after calling game().
        server.realName.replaceAll((key, value) -> "0");
        server.requests.clear();
        // Clearing each dialog class's static mAlertDialog keeps a dialog built for an earlier
        // test's activity from being reused.
        CertificationModule.shutdown();
        for (Class<?> dialog : new Class<?>[]{LoadWaitDialog.class, TipDialog.class, AutoLoginDialog.class,
                ExitGameTipDialog.class}) {
            setStatic(dialog, "mAlertDialog", null);
        }
        // New user and info objects replace the old statics, and the main domain points SDK
        // requests at the ApiServer. SDKManager is initialised last, with a listener that records
        // logins as LoginData and logouts as the string "logout".
        SDKUtils.sSDKUserData = new SDKUserData();
        SDKUtils.sSDKInfo = new SDKInfo();
        SDKUtils.sFindAccount = "";
        SDKUtils.sSDKUserData.setMainDomainName(ApiServer.BASE);
        heard.clear();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().init(game, new SDKManager.SDKListener() {
            @Override
            public void onLogin(LoginData loginData) {
                heard.add(loginData);
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
        return game;
    }

    /** A request of the test's own to the stand-in server, as another device would send it. */
    public static String get(String pathAndQuery) throws Exception {
        // Sends a plain request that bypasses the SDK and returns the reply body decoded as UTF-8.
        // Tests use it to create accounts or read server state directly.
        try (java.io.InputStream in = new java.net.URL(ApiServer.BASE + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Works on private fields too. The null receiver means only static fields can be set, and an
     * unknown name throws NoSuchFieldException.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 passes of 25 ms, so it gives up after about 10 s. Each pass idles the
        // main looper so that callbacks posted by HTTP threads run. The condition is checked once
        // more after the loop, and a false result fails the test with a message.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The SDK screen that from started last, created and shown. */
    public static SDKActivity nextSDKActivity(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started from `from`.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    public static <T extends View> T view(Activity activity, String idName) {
        // Looks up the ID by resource name at run time. The result is null if the layout lacks the
        // view, and the generic return is an unchecked cast.
        return activity.findViewById(ResourceUtils.getIdByName(idName));
    }

    public static <T extends View> T view(Dialog dialog, String idName) {
        return dialog.findViewById(ResourceUtils.getIdByName(idName));
    }

    /**
     * Sets the text directly, without key events.
     */
    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        // Idling runs main-thread work posted by the click before returning. Network answers still
        // need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the server has had a request containing part since game(). */
    public static boolean sent(String part) {
        // Locks the list while streaming it, because server threads may append to it. The check is
        // a substring match on the whole request.
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(request -> request.contains(part));
        }
    }

    public static LoginData lastLogin() {
        // Only the latest entry counts. If the last thing heard was "logout", the result is null.
        Object last = heard.isEmpty() ? null : heard.get(heard.size() - 1);
        return last instanceof LoginData ? (LoginData) last : null;
    }
}
