/*
 * Follows the float ball through its life. Logging in shows the ball with a built-in drawable, and
 * SDKUtils.init replaces it with an image downloaded to a fixed path. Clicking the ball hides it
 * while its web page is open, and closing the page brings it back. Logging out hides it again. The
 * ball view and the loaded URLs are read through reflection and the WebView shadow. A separate
 * test checks that screen type 9 hands off at once to the GM web page.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The float button, its page, and contact GM. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {

    /**
     * Reads the private mBallView of the shared float ball manager, so tests can check its
     * drawable and click it.
     */
    static ImageView ball() {
        return ReflectionHelpers.getField(FloatWindowModule.mFloatBallManager, "mBallView");
    }

    /**
     * Builds a FloatWebActivity from the intent and returns the URL its WebView loaded last, which
     * is the page that intent selects.
     */
    static String loadedUrl(Intent intent) {
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(ResourceUtils.getIdByName("xf_float_web_view"))).getLastLoadedUrl();
    }

    @Test
    public void floatBallShowsOpensItsPageAndComesBack() throws Exception {
        Activity game = Flows.game();
        // the icon's path is fixed when FloatWindowModule is first used; each test has its own storage
        String icon = Environment.getExternalStorageDirectory() + "/xuanfengsdk/float/ball.png";
        Flows.setStatic(FloatWindowModule.class, "mFloatImagePath", icon);
        SDKUtils.sSDKUserData.setShowFloatState(true);
        SDKUtils.sSDKUserData.setFloatImage("ball");
        // With showFloatState on, a login shows the ball. Until the image has been downloaded, it
        // uses the built-in galtenix drawable.
        RealNameTest.login(game, "floater");
        assertTrue(FloatWindowModule.mFloatBallManager.isShowing());
        assertEquals(R.drawable.galtenix, shadowOf(ball().getDrawable()).getCreatedFromResId());

        // SDKUtils.init fetches the configured float image. waitFor polls until the drawable
        // changes, after which the file exists at the icon path and the ball is still shown.
        SDKUtils.init(game);
        Flows.waitFor(() -> shadowOf(ball().getDrawable()).getCreatedFromResId() != R.drawable.galtenix);
        assertTrue(new File(icon).isFile());
        assertTrue(FloatWindowModule.mFloatBallManager.isShowing());

        // Clicking the ball hides it and starts the float page. The page's URL carries the current
        // user ID.
        ball().performClick();
        assertFalse(FloatWindowModule.mFloatBallManager.isShowing());
        Intent opened = shadowOf(game).getNextStartedActivity();
        String url = loadedUrl(opened);
        assertTrue(url.contains("/float/page") && url.contains("user_id=" + SDKUtils.sSDKUserData.getCurUserId()));
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, opened).setup().get();
        // Back finishes the page and shows the ball again.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(FloatWindowModule.mFloatBallManager.isShowing());

        // After logout the ball is hidden, and a click on it only gives a please-login toast.
        // Logging in again shows it.
        SDKManager.getInstance().logout(game);
        assertFalse(FloatWindowModule.mFloatBallManager.isShowing());
        ball().performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        RealNameTest.login(game, "floater");
        assertTrue(FloatWindowModule.mFloatBallManager.isShowing());
    }

    @Test
    public void contactGmOpensTheGmPage() throws Exception {
        Flows.game();
        // Type 9 starts the GM web page and finishes SDKActivity at once.
        SDKActivity screen = AccountTest.screen(9);
        assertTrue(screen.isFinishing());
        assertTrue(loadedUrl(shadowOf(screen).getNextStartedActivity()).contains("/gm?"));
    }
}
