/*
 * Manages the floating ball drawn over an activity and its optional custom icon. init downloads
 * the icon to a file on external storage once. initSinglePageFloatBall builds the ball from that
 * file or from a default drawable, and a click opens FloatWebActivity for a logged-in user. The
 * single static manager is shared by hide, show and the download callback, which rebuilds the ball
 * once the icon arrives.
 */
package com.galtenix.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.floatball.FloatBallManager;
import com.galtenix.sdk.ui.floatball.ball.FloatBallConfig;
import com.galtenix.sdk.ui.floatball.util.BackGroudSeletor;
import com.galtenix.sdk.util.DensityUtils;
import com.galtenix.sdk.util.FileUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.io.File;

public class FloatWindowModule {

    public static FloatBallManager mFloatBallManager;

    /**
     * Built once, when the class loads, from the float image name held at that moment. A later
     * change to that name does not change this path.
     */
    private static String mFloatImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "xuanfengsdk" + File.separator + "float" +
            File.separator + SDKUtils.sSDKUserData.getFloatImage() + ".png";

    public static void init() {
        downloadFloatImage();
    }

    /**
     * The ball size is 45 dp converted to pixels, for example 90 px on a screen with density 2.0.
     * The icon comes from getFloatWindowDrawable.
     */
    public static void initSinglePageFloatBall(final Activity activity) {
        // the ball it replaces leaves the window
        hide();
        // 初始化浮球配置（这里只有一个FloatBall，所以只初始化了一个配置）
        int floatWindowSize = DensityUtils.dip2px(activity, 45.0F);
        Drawable background = getFloatWindowDrawable(activity);

        FloatBallConfig floatBallCfg = new FloatBallConfig(floatWindowSize, background,
                FloatBallConfig.Gravity.RIGHT_CENTER);

        // 设置悬浮球的回调函数
        mFloatBallManager = new FloatBallManager(activity, floatBallCfg);
        mFloatBallManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                // A stored user name and password are both required. Phone logins store a
                // placeholder password, so they pass this check as well.
                if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserName())
                        || Utils.isSpace(SDKUtils.sSDKUserData.getCurPassword())) {
                    ToastUtils.showShort("请先登录");
                    return;
                }
                // The ball is hidden before the web activity starts and stays so until show() is
                // called.
                mFloatBallManager.hide();
                activity.startActivity(new Intent(activity.getBaseContext(), FloatWebActivity.class));
            }
        });
    }

    public static void hide() {
        if (mFloatBallManager != null) {
            mFloatBallManager.hide();
        }
    }

    public static void show() {
        if (mFloatBallManager != null) {
            mFloatBallManager.show();
        }
    }

    /**
     * Falls back to the bundled "galtenix" drawable when no float image name is set or the file
     * has not been downloaded yet.
     */
    private static Drawable getFloatWindowDrawable(Activity activity) {
        if (Utils.isSpace(SDKUtils.sSDKUserData.getFloatImage())) {
            return BackGroudSeletor.getdrawble("galtenix", activity);
        }

        if (!FileUtils.isFileExists(mFloatImagePath)) {
            return BackGroudSeletor.getdrawble("galtenix", activity);
        } else {
            return new BitmapDrawable(Utils.getApp().getResources(),
                    BitmapFactory.decodeFile(mFloatImagePath));
        }
    }

    private static void downloadFloatImage() {
        // An existing file is reused, so each path is downloaded at most once.
        if (FileUtils.isFileExists(mFloatImagePath)) {
            return;
        }
        String url = SDKGetUrlHelper.getFloatImgUrl() + SDKUtils.sSDKUserData.getFloatImage() + ".png";

        LogUtils.i("FloatWindowModule#downloadFloatImage#url: " + url);

        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                response.downloadFile(new File(mFloatImagePath));
                //下载完成后，刷新一下浮球，展示新的图标
                if (mFloatBallManager != null) {
                    // Visibility is read before the rebuild, because initSinglePageFloatBall hides
                    // the current ball first. show() restores the ball only if it had been
                    // visible.
                    boolean showing = mFloatBallManager.isShowing();
                    initSinglePageFloatBall(SDKManager.getActivity());
                    if (showing) {
                        show();
                    }
                }
                LogUtils.i("FloatWindowModule#downloadFloatImage#onResponse");
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the default icon stays in use. The next init call retries, since the
                // file still does not exist.
                LogUtils.i("FloatWindowModule#downloadFloatImage#onFailed");
            }
        });
    }
}
