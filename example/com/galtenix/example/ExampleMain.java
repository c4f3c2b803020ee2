/*
 * Drives the example game's start-up under Robolectric and prints each stage, reading the SDK's
 * shared state in SDKUtils between steps. run() keeps a fixed order: start ApiServer, build the
 * splash, grant the permissions it asked for, and poll until /sdk/init has filled the user data.
 * It then lets the splash run out into GameActivity and builds the SDK activity that
 * GameActivity's login started. The two helpers serve only run(): waitFor pumps the main looper
 * while polling, and texts walks the final view tree.
 */
package com.galtenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.SDKApplication;
import com.galtenix.sdk.util.sdk.SDKUtils;
import com.galtenix.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Runs the game's start under Robolectric, the host, with the stand-in server: application, splash,
 * game activity, login. It prints each step and what the SDK's first screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        // ApiServer is started before any other step so the SDK's requests have something to
        // answer them.
        ApiServer.start();
        System.out.println("1. application started: " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                + ", OAID " + SDKApplication.getOAID());

        ActivityController<GameSplashActivity> splash = Robolectric.buildActivity(GameSplashActivity.class).setup();
        String[] asked = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
        System.out.println("2. splash asks for " + String.join(", ", asked) + "; granted");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Zero is PackageManager.PERMISSION_GRANTED. The result is delivered by hand because
        // Robolectric only records the permission request and does not call back.
        splash.get().onRequestPermissionsResult(0, asked, new int[]{0, 0});
        // A non-empty float icon is taken as the sign that /sdk/init has answered. If it never
        // arrives, waitFor gives up quietly and step 3 prints empty values.
        waitFor(() -> !SDKUtils.sSDKUserData.getFloatImage().isEmpty());
        System.out.println("3. /sdk/init answered: float icon '" + SDKUtils.sSDKUserData.getFloatImage()
                + "', domain " + SDKUtils.sSDKUserData.getMainDomainName());
        // Three seconds of simulated time on the main looper let the splash's scheduled work run.
        // If nothing was started, getNextStartedActivity returns null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent game = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("4. splash played, next: " + game.getComponent().getShortClassName());

        // GameActivity's onCreate runs init and then login, so when login opened the SDK screen,
        // its Intent is the next started activity. When auto-login takes over instead, nothing is
        // started and sdk is null.
        Activity gameActivity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        Intent sdk = shadowOf(gameActivity).getNextStartedActivity();
        System.out.println("5. login asked, the SDK opens " + sdk.getComponent().getShortClassName()
                + " type " + SDKUtils.sActivityType);
        Activity sdkActivity = Robolectric.buildActivity(SDKActivity.class, sdk).setup().get();
        // Runs the posted work so the SDK screen's views are in place before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        texts(sdkActivity.getWindow().getDecorView(), shown);
        System.out.println("6. the screen shows: " + shown);
    }

    /**
     * Walks the tree depth-first. A visible TextView, including buttons and edit fields, adds its
     * text in brackets, or its hint when the text is empty. Visibility is checked on each view
     * alone, so a visible child of a hidden group still counts.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText()
                    : ((TextView) view).getHint();
            out.append('[').append(text).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs at most 200 rounds of idling plus a 25 ms sleep, about five seconds. It returns early
     * once the condition holds and returns without error if it never does.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
