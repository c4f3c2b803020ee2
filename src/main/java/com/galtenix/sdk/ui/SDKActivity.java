/*
 * Hosts the SDK's screens in one fragment container and picks the first screen from the static
 * SDKUtils.sActivityType, so that value must be set before the activity starts. The newest
 * instance is kept in a static field, so other code can reach it through getSDKActivity, hide or
 * show its container, or close it through destroyView. On API 26 only, the platform rejects a
 * fixed orientation for a translucent or floating activity. For that case onCreate clears the
 * orientation by reflection before super.onCreate, and setRequestedOrientation drops every later
 * request. Back presses pop added fragments and finish the activity instead of emptying the
 * container.
 */
package com.galtenix.sdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.CertificationFragment;
import com.galtenix.sdk.ui.fragment.FastRegisterFragment;
import com.galtenix.sdk.ui.fragment.FindPasswordFragment;
import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.ui.fragment.MsgLoginFragment;
import com.galtenix.sdk.ui.fragment.PayFragment;
import com.galtenix.sdk.ui.fragment.PhoneRegisterFragment;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SDKActivity extends FragmentActivity {
    /**
     * The container that receives the first fragment; it stays null until onCreate finds it, and
     * hideView and showView check for that.
     */
    private FrameLayout mFragmentFL = null;

    /**
     * Set in onCreate to the most recently created instance and cleared when that one is
     * destroyed. Read by getSDKActivity and destroyView.
     */
    private static SDKActivity sSDKActivity;

    public static SDKActivity getSDKActivity(){
        return sSDKActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because the orientation rule for translucent
        // windows is checked while the activity is created. fixOrientation clears the value taken
        // from the activity's declaration, so that check sees no fixed orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                boolean result = fixOrientation();
                LogUtils.i("onCreate fixOrientation when Oreo, result = " + result);
            }
        }
        super.onCreate(savedInstanceState);

        // This replaces any earlier instance; onDestroy clears it only if it still points to this
        // one.
        sSDKActivity = this;

        // Portrait is used only when the config value is exactly "portrait"; any other value gives
        // sensor landscape. If reading or comparing the value throws, the orientation stays as
        // declared for the activity. On API 26 with a translucent window, the override below drops
        // both calls.
        try {
            if (SDKUtils.getConfig(this,"xy_screen_orientation").equals("portrait")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Layout and view ids are looked up by name at run time, so the layout must contain a view
        // named xf_fragment.
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_activity"));

        mFragmentFL = findViewById(ResourceUtils.getIdByName("xf_fragment"));

        FragmentManager fragmentManager;

        // Each fragment case adds one fragment to the container under the tag "flag" and puts it
        // on the back stack, so onBackPressed sees a count of 1 while only that first screen is
        // shown. Cases 5, 6 and 11 all show a CertificationFragment. A value with no case adds
        // nothing and leaves the container empty.
        switch (SDKUtils.sActivityType){
            case 0:
                LogUtils.i("ACTIVITY_TYPE_LOGIN");
                fragmentManager = getSupportFragmentManager();
                LoginFragment loginFragment = new LoginFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"), loginFragment, "flag")
                        .addToBackStack(null).commit();
                break;
            case 1:
                LogUtils.i("ACTIVITY_TYPE_PAY");

                fragmentManager = getSupportFragmentManager();
                PayFragment payFragment = new PayFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"), payFragment, "flag")
                        .addToBackStack(null).commit();
                break;
            case 2:
                LogUtils.i("ACTIVITY_TYPE_FLOAT");
                // Shows a toast and finishes at once without adding a fragment.
                ToastUtils.showShort("打开悬浮窗");
                finish();
                break;
            case 3:
                LogUtils.i("ACTIVITY_TYPE_BindPhone");
                fragmentManager = getSupportFragmentManager();
                BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"),bindPhoneFragment,"flag")
                        .addToBackStack(null).commit();
                break;
            case 4:
                LogUtils.i("ACTIVITY_TYPE_JUDGE");
                fragmentManager = getSupportFragmentManager();
                FastRegisterFragment fastRegisterFragment = new FastRegisterFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"),fastRegisterFragment,"flag")
                        .addToBackStack(null).commit();
                break;
            case 5:
                LogUtils.i("ACTIVITY_TYPE_CERTIFICATION");
                fragmentManager = getSupportFragmentManager();
                CertificationFragment certificationFragment = new CertificationFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"),certificationFragment,"flag")
                        .addToBackStack(null).commit();
                break;
            case 6:
                LogUtils.i("ACTIVITY_TYPE_PAY_CERTIFICATION");
                fragmentManager = getSupportFragmentManager();
                CertificationFragment certificationFragment2 = new CertificationFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"),certificationFragment2,"flag")
                        .addToBackStack(null).commit();
                break;

            case 7:
                LogUtils.i("ACTIVITY_TYPE_PHONE_LOGIN");
                fragmentManager = getSupportFragmentManager();
                MsgLoginFragment msgLoginFragment = new MsgLoginFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"),msgLoginFragment,"flag")
                        .addToBackStack(null).commit();
                break;
            case 8:
                LogUtils.i("ACTIVITY_TYPE_PHONE_REGISTER");
                fragmentManager = getSupportFragmentManager();
                PhoneRegisterFragment phoneRegisterFragment = new PhoneRegisterFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"),phoneRegisterFragment,"flag")
                        .addToBackStack(null).commit();
                break;
            case 9:
                LogUtils.i("ACTIVITY_TYPE_CONTACT_GM");
                // Adds no fragment; what happens on screen is left to SDKUtils.openContactGM.
                SDKUtils.openContactGM(this);
                break;
            case 10:
                LogUtils.i("ACTIVITY_TYPE_FIND_PASSWORD");
                fragmentManager = getSupportFragmentManager();
                FindPasswordFragment findPasswordFragment = new FindPasswordFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"),findPasswordFragment,"flag")
                        .addToBackStack(null).commit();
                break;

            case 11:
                LogUtils.i("ACTIVITY_TYPE_FIND_PASSWORD");
                fragmentManager = getSupportFragmentManager();
                CertificationFragment certificationFragment3 = new CertificationFragment();
                fragmentManager.beginTransaction()
                        .add(ResourceUtils.getIdByName("xf_fragment"),certificationFragment3,"flag")
                        .addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent or floating window, every request is dropped, including the
        // two made in onCreate. The activity therefore keeps the unspecified orientation that
        // fixOrientation set under the same condition.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                LogUtils.i("avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reads the platform's hidden window style attributes through reflection and passes them to
     * the hidden static ActivityInfo.isTranslucentOrFloating. Any failure, such as a missing
     * class, field or method, is logged and reported as false, which turns off both API 26
     * workarounds.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets screenOrientation to unspecified on this activity's ActivityInfo, which is held in the
     * private Activity field mActivityInfo. Returns false if the field cannot be read or written;
     * onCreate only logs the result.
     */
    private boolean fixOrientation(){
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public void onBackPressed() {

        // The first fragment is itself on the back stack, so a count of 1 means only the first
        // screen is left, and finishing there avoids popping to an empty container. For example,
        // with a second screen pushed the count is 2: one back press pops it and the next one
        // finishes.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        LogUtils.i("fragment count:"+count);
        if (count<=1) {
            finish();
        }else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs for every destroyed instance, not only the one held in sSDKActivity.
        SDKUtils.sSDKInfo.setFirstStart(false);
        // A newer instance may already have replaced the static reference; clearing it only when
        // it points here keeps that newer one reachable.
        if (sSDKActivity == this) {
            sSDKActivity = null;
        }
    }

    /**
     * INVISIBLE hides the fragments but keeps the container's layout space; both methods do
     * nothing before onCreate has found the container.
     */
    public void hideView(){
        if (mFragmentFL!=null)
            mFragmentFL.setVisibility(View.INVISIBLE);
    }
    public void showView(){
        if (mFragmentFL!=null)
            mFragmentFL.setVisibility(View.VISIBLE);
    }
    //主动调用此方法关闭窗口
    public static void destroyView() {
        // Does nothing if no instance has been created yet, or the latest one is destroyed.
        if (sSDKActivity!=null)
            sSDKActivity.finish();
    }
}
