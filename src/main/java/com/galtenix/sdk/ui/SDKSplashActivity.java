/*
 * Shows a full-screen sequence of splash images, each fading in and out, then hands control to the
 * subclass through onSplashStop; subclasses also supply the background color. onCreate sets the
 * orientation and image name prefix from config and keeps a single live instance in a static
 * field. It also requests any missing phone state or storage permission, collects the numbered
 * drawables and builds the views. The sequence starts from onResume when no permission was
 * requested. Otherwise it starts from onRequestPermissionsResult once nothing is denied, which
 * also runs the SDKUtils.init that SDKApplication skips while those permissions are missing.
 */
package com.galtenix.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SDKSplashActivity extends Activity {

    private RelativeLayout layout;
    private FrameLayout frameLayout;
    private ImageView imageView;
    /**
     * True while one image is animating, so a second start, such as from a repeated onResume, does
     * not overlap it.
     */
    private boolean inAnimation = false;
    private String imageName;
    private List<Integer> resources = new ArrayList<>();

    /**
     * Each image takes 2000 ms in total: it fades in from 0 to 500 ms, stays opaque, then fades
     * out from 1500 to 2000 ms. AnimationSet(false) lets each part keep its own interpolator.
     */
    private Animation getAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1500);
        fadeOut.setDuration(500);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);

        return animation;
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();

    /**
     * Plays the image at index; when its animation ends, the layout is hidden and this method is
     * called with the next index. Once index reaches the list size, onSplashStop is called, and
     * with no images found that happens on the first call. For two images: index 0 plays, then 1,
     * then 2 equals the size and the sequence stops.
     */
    private void startAnimationFrom(final int index) {
        if(resources.size() <= index) {
            onSplashStop();
        } else if(! inAnimation) {
            inAnimation = true;
            int img = resources.get(index);
            imageView.setImageResource(img);
            Animation animation = getAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout.setVisibility(View.INVISIBLE);
                    inAnimation = false;
                    startAnimationFrom(index + 1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layout.startAnimation(animation);
            layout.setVisibility(View.VISIBLE);
        }
    }

    private static Activity mActivity = null;
    /**
     * Set only when onCreate makes a request and never reset, so onResume never starts the
     * sequence for this instance; the permission result starts it instead.
     */
    private boolean isRequestPermissions = false;
    /**
     * These are the same two permissions SDKApplication requires before it calls SDKUtils.init.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SDKUtils.getConfig(this,"xy_screen_orientation").equals("portrait")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            imageName = "xygame_splash_image_portrait_";
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            imageName = "xygame_splash_image_landscape_";
        }
        // Window features and flags must be set before setContentView, which runs at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only the first live instance is kept. Any other instance finishes at once without
        // building views; onDestroy lets a recreated one take its place.
        if(mActivity!=null && !mActivity.equals(this)){
            finish();
            return;
        }else {
            mActivity = this;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            List<String> list = new ArrayList<>();
            for (String i :PERMISSIONS_STORAGE){
                if (checkSelfPermission(i) != PackageManager.PERMISSION_GRANTED){
                    list.add(i);
                }
            }
            if(!list.isEmpty()) {
                isRequestPermissions = true;
                String[] array = new String[list.size()];
                requestPermissions(list.toArray(array), 0);
            }
        }

        // Collect splash images named <imageName>0, <imageName>1, ... until one is missing
        int i = 0;
        while(true) {
            int img = getResources().getIdentifier(imageName + i, "drawable", getPackageName());
            i++;
            // getIdentifier returns 0 for a missing name, so a gap ends the list. With _0 and _1
            // present and _2 missing, two images are used even if _3 exists.
            if(img == 0) {
                break;
            }
            resources.add(img);
        }

        frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(getBackgroundColor());

        layout = new RelativeLayout(this);
        layout.setBackgroundColor(getBackgroundColor());
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(layout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout, lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!isRequestPermissions)
            startAnimationFrom(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result array skips the denial check and goes straight on to start the splash.
        if (grantResults.length > 0) {
            final List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }

            if (!deniedList.isEmpty()) {
                Toast.makeText(this, "拒绝授权，将无法进入游戏，请在应用设置中打开权限后重启游戏！", Toast.LENGTH_SHORT).show();
                // denyPermissionNumber is static and is raised only when a delayed request runs.
                // Starting from 0, each of the first three denials schedules a new request after
                // 1000 ms. The fourth sees 3 and stops asking, so the splash never starts.
                if (denyPermissionNumber > 2){
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        denyPermissionNumber++;
                        String[] array = new String[deniedList.size()];
                        // Uses the static instance kept in onCreate, none once the splash is gone.
                        if (mActivity != null)
                            mActivity.requestPermissions(deniedList.toArray(array), 0);
                    }
                },1000);
                return;
            }
        }

        // Reached only when nothing was denied: the plugin sees the result, then the splash starts
        // and SDKUtils.init runs.
        collection.SplashOnRequestPermissionsResult(requestCode,permissions,grantResults);
        startAnimationFrom(0);
        SDKUtils.init(getBaseContext());
    }

    /**
     * Static, so the count carries over to a recreated splash activity in the same process.
     */
    private static int denyPermissionNumber = 0;

}
