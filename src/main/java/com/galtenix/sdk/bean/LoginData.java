/*
 * Plain holder that the SDK fills and passes to SDKListener.onLogin. Every field starts at a
 * non-null default, empty strings and an age of "0", so an unset field reads as empty rather than
 * null.
 */
package com.galtenix.sdk.bean;

/**
 * What the game receives after a login.
 */
public class LoginData {

    private String mUserId = "";
    private String mSessionId = "";
    private boolean mBingPhone = false;
    private String mAge = "0";

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public boolean isBingPhone() {
        return mBingPhone;
    }

    public void setBingPhone(boolean bingPhone) {
        mBingPhone = bingPhone;
    }

    public String getAge() {
        return mAge;
    }

    public void setAge(String age) {
        mAge = age;
    }
}
