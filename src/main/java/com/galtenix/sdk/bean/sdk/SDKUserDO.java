/*
 * Mutable row object built by SDKSQLiteHelper.queryData and written back by saveData, which
 * replaces any row with the same id.
 */
package com.galtenix.sdk.bean.sdk;

/**
 * An account saved on this device, one row of SDKSQLiteHelper's table.
 */
public class SDKUserDO {

    private int mId;
    private String mUserName;
    private String mPassword;
    /**
     * Holds the table's is_bind column: the constructor's isBind lands here, and saveData writes
     * it back as 1 or 0.
     */
    private boolean mLogin;
    /**
     * Kept as text, though the column is declared INTEGER; SQLite converts the value on read.
     */
    private String mLastTime;

    public SDKUserDO(int id, String userName, String password, boolean isBind, String lastTime) {
        mId = id;
        mUserName = userName;
        mPassword = password;
        mLogin = isBind;
        mLastTime = lastTime;
    }

    public int getId() {
        return mId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setSafePassword(String password) {
        mPassword = password;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public void setLogin(boolean login) {
        mLogin = login;
    }

    public String getLastTime() {
        return mLastTime;
    }

    public void setLastTime(String lastTime) {
        mLastTime = lastTime;
    }
}
