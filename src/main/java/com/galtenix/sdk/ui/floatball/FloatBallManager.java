/*
 * Wraps one ImageView that is made in the constructor and reused. show attaches it to the
 * activity's decor view at the configured size and gravity, and hide detaches it. isShowing checks
 * whether it has a parent, so show and hide can be called repeatedly.
 */
package com.galtenix.sdk.ui.floatball;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtenix.sdk.ui.floatball.ball.FloatBallConfig;

/**
 * Puts the float ball, an icon, on the activity's window at the configured place.
 */
public class FloatBallManager {

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    private final Activity mActivity;
    private final FloatBallConfig mConfig;
    private final ImageView mBallView;

    public FloatBallManager(Activity activity, FloatBallConfig config) {
        mActivity = activity;
        mConfig = config;
        mBallView = new ImageView(activity);
        mBallView.setImageDrawable(config.getIcon());
        mBallView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Replaces any earlier listener; the ball forwards every click to it.
     */
    public void setOnFloatBallClickListener(final OnFloatBallClickListener listener) {
        mBallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFloatBallClick();
            }
        });
    }

    public boolean isShowing() {
        return mBallView.getParent() != null;
    }

    public void show() {
        // Adding a view that already has a parent would throw, hence the check.
        if (isShowing()) {
            return;
        }
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        // The decor view is a FrameLayout, so these params place the ball by gravity, with both
        // width and height set to the config size.
        decorView.addView(mBallView, new FrameLayout.LayoutParams(mConfig.getSize(), mConfig.getSize(),
                mConfig.getGravity().getGravity()));
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) mBallView.getParent()).removeView(mBallView);
        }
    }
}
