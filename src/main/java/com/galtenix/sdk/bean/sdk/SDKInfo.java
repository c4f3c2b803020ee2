/*
 * Mutable holder read by SDKManager.login and SDKHelper.autoLogin. They treat a blank alive id as
 * no phone login kept, and auto-login is tried only while first start is true.
 */
package com.galtenix.sdk.bean.sdk;

/**
 * The SDK's state on this device: first start, and the phone login that auto-login uses.
 */
public class SDKInfo {

    private boolean mFirstStart = true;
    private String mAliveId = "";
    /**
     * Passed as the user name to LoginModule.phoneAutoCallback during a phone auto-login.
     */
    private String mLastPhoneNumber = "";
    /**
     * The name that AutoLoginDialog shows while a phone auto-login waits.
     */
    private String mPhoneLoginUserName = "";

    public boolean isFirstStart() {
        return mFirstStart;
    }

    public void setFirstStart(boolean firstStart) {
        mFirstStart = firstStart;
    }

    public String getAliveId() {
        return mAliveId;
    }

    public void setAliveId(String aliveId) {
        mAliveId = aliveId;
    }

    public String getLastPhoneNumber() {
        return mLastPhoneNumber;
    }

    public void setLastPhoneNumber(String lastPhoneNumber) {
        mLastPhoneNumber = lastPhoneNumber;
    }

    public String getPhoneLoginUserName() {
        return mPhoneLoginUserName;
    }

    public void setPhoneLoginUserName(String phoneLoginUserName) {
        mPhoneLoginUserName = phoneLoginUserName;
    }
}
