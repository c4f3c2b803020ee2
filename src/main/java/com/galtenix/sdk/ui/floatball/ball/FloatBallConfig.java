/*
 * Immutable settings read by FloatBallManager. Gravity maps each position to an
 * android.view.Gravity mask.
 */
package com.galtenix.sdk.ui.floatball.ball;

import android.graphics.drawable.Drawable;

/**
 * The float ball's size in pixels, icon and place on the window.
 */
public class FloatBallConfig {

    public enum Gravity {
        /**
         * Right edge and vertically centered, as one bitmask ORed from the two constants.
         */
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);

        private final int mGravity;

        Gravity(int gravity) {
            mGravity = gravity;
        }

        public int getGravity() {
            return mGravity;
        }
    }

    private final int mSize;
    private final Drawable mIcon;
    private final Gravity mGravity;

    /**
     * The same size is used for both width and height.
     */
    public FloatBallConfig(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    public int getSize() {
        return mSize;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public Gravity getGravity() {
        return mGravity;
    }
}
