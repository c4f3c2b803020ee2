/*
 * Immutable value of four strings, set once in the constructor with no checks, so nulls pass
 * straight through to the getters. The login time and game name are kept as the text given, not
 * parsed.
 */
package com.galtenix.sdk.bean.sdk;

/**
 * An account that has logged in on this device, as the server lists it.
 */
public class DeviceLoginedAccount {

    private final String mAccount;
    private final String mBindPhoneNumber;
    private final String mLastLoginTime;
    private final String mLastLoginGameName;

    public DeviceLoginedAccount(String account, String bindPhoneNumber, String lastLoginTime, String lastLoginGameName) {
        mAccount = account;
        mBindPhoneNumber = bindPhoneNumber;
        mLastLoginTime = lastLoginTime;
        mLastLoginGameName = lastLoginGameName;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getBindPhoneNumber() {
        return mBindPhoneNumber;
    }

    public String getLastLoginTime() {
        return mLastLoginTime;
    }

    public String getLastLoginGameName() {
        return mLastLoginGameName;
    }
}
