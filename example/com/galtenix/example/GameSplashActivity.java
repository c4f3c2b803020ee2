/*
 * Extends SDKSplashActivity with the game's two hooks: what runs when the splash ends, and its
 * background color.
 */
package com.galtenix.example;

import android.content.Intent;
import android.graphics.Color;

import com.galtenix.sdk.ui.SDKSplashActivity;

/**
 * The game's splash: the SDK plays the splash images, then the game starts.
 */
public class GameSplashActivity extends SDKSplashActivity {

    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, GameActivity.class));
        // Finishing removes the splash, so pressing back in the game does not return to it.
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
