/*
 * Checks the SDK's start-up as a game would drive it, under Robolectric with the in-memory
 * ApiServer standing in for the API server. The first test runs Application.onCreate twice, first
 * without and then with the phone-state and storage permissions, to show that SDK init needs them.
 * The second test drives a landscape splash through repeated denials, then a grant, the timed stop
 * and a screen recreate. Both tests reset SDKUtils.sSDKUserData, so neither depends on the other's
 * results.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtenix.sdk.bean.sdk.SDKUserData;
import com.galtenix.sdk.ui.SDKApplication;
import com.galtenix.sdk.ui.SDKSplashActivity;
import com.galtenix.sdk.util.sdk.SDKUtils;
import com.galtenix.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** App start and the splash, as a game starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Both permissions go out in one request, and answer() always replies with the same result for
     * each of them.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * GameSplash only records whether onSplashStop was called and picks a background colour; the
     * permission flow, orientation and images all come from SDKSplashActivity.
     */
    public static class GameSplash extends SDKSplashActivity {
        boolean stopped;

        @Override
        public void onSplashStop() {
            stopped = true;
        }

        @Override
        public int getBackgroundColor() {
            return Color.WHITE;
        }
    }

    /** As the system answers a request: the activity's pending-request mark is cleared first. */
    static void answer(GameSplash splash, int result) {
        // Activity keeps this mark while a request is open, and clearing it lets the splash's next
        // request go through as a new one.
        ReflectionHelpers.setField(splash, "mHasCurrentPermissionsRequest", false);
        // A result of 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED; the
        // request code is always 0 here.
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[]{result, result});
    }

    @Test
    public void appStartGetsOaidAndInitsOnlyWithPermissions() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate once before the test body, so the OAID stub's
        // immediate answer is in place by now.
        assertNotEquals("unknown", SDKApplication.getOAID());

        SDKUtils.sSDKUserData = new SDKUserData();
        app.onCreate();
        // Without the permissions, onCreate never fills in the domains, so a fresh SDKUserData
        // stays empty.
        assertNull(SDKUtils.sSDKUserData.getMainDomainName());

        shadowOf(app).grantPermissions(PERMISSIONS);
        app.onCreate();
        // "ball" is ApiServer's default float_image, so seeing it proves that /sdk/init was
        // answered and stored.
        Flows.waitFor(() -> "ball".equals(SDKUtils.sSDKUserData.getFloatImage()));
        assertTrue(SDKUtils.sSDKUserData.isShowFloatState());
    }

    @Test
    public void splashAsksForPermissionsThenPlaysAndStops() throws Exception {
        ApiServer.start();
        SDKUtils.sSDKUserData = new SDKUserData();
        ActivityController<GameSplash> controller = Robolectric.buildActivity(GameSplash.class).setup();
        GameSplash splash = controller.get();
        // GameSplash does not set the orientation, so this value comes from SDKSplashActivity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, splash.getRequestedOrientation());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);

        // a denial toasts and asks again a second later, three times at most
        for (int denial = 1; denial <= 4; denial++) {
            // The loop traces the retries: denials 1 to 3 each lead to a new request after one
            // second, while denial 4 leaves the last request object in place.
            answer(splash, -1);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("拒绝授权"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowActivity.PermissionsRequest next = shadowOf(splash).getLastRequestedPermission();
            if (denial <= 3) {
                assertNotSame(request, next);
            } else {
                assertSame(request, next);
            }
            request = next;
        }
        // No amount of denial ends the splash.
        assertFalse(splash.stopped);

        answer(splash, 0);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // This walks a fixed path down the layout (content, then child 0 three times), so any
        // change to the splash's view nesting breaks this cast.
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.xygame_splash_image_landscape_0, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("http://127.0.0.1:18080", SDKUtils.sSDKUserData.getMainDomainName());
        // After 2100 ms of main-looper time the splash must already have called onSplashStop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.stopped);

        // recreated, as on a turn of the screen, it shows again
        assertFalse(controller.recreate().get().isFinishing());
    }
}
