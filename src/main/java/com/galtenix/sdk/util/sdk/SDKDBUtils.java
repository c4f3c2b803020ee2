/*
 * Keeps saved login accounts in a SQLite table through SDKSQLiteHelper, capped at MAX_COUNT
 * entries, with the most recent login first. Each public method first reloads mUserDataList from
 * the database ordered by last_time descending, then searches or edits that list and applies the
 * same change to the database. The list therefore reflects the database only as of the most recent
 * call.
 */
package com.galtenix.sdk.util.sdk;

import android.content.Context;

import com.galtenix.sdk.bean.sdk.SDKUserDO;
import com.galtenix.sdk.helper.SDKSQLiteHelper;

import java.util.List;

/**
 * @desc: 数据库帮助类
 */
public class SDKDBUtils {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SDKDBUtils sSDKDBUtils;

    private List<SDKUserDO> mUserDataList;
    private static final int MAX_COUNT = 10;

    private SDKDBUtils() {
    }

    public static SDKDBUtils getInstance() {
        if(sSDKDBUtils == null) {
            sSDKDBUtils = new SDKDBUtils();
        }
        return sSDKDBUtils;
    }

    public List<SDKUserDO> getUserDataList(Context context) {
        SDKSQLiteHelper sdkSQLiteHelper = new SDKSQLiteHelper(context);
        // Newest last_time first; saveUserData relies on this order to treat the last element as
        // the oldest account.
        mUserDataList = sdkSQLiteHelper.queryData(null, "last_time DESC");
        return mUserDataList;
    }

    public void deleteUserData(Context context, String userName) {
        getUserDataList(context);
        for(SDKUserDO sdkUserDO : mUserDataList) {
            if(sdkUserDO.getUserName().equals(userName)) {
                // Returning right after the removal stops the for-each loop before it advances,
                // which would otherwise throw ConcurrentModificationException.
                mUserDataList.remove(sdkUserDO);
                SDKSQLiteHelper sdkSQLiteHelper = new SDKSQLiteHelper(context);
                sdkSQLiteHelper.deleteData(sdkUserDO.getId());
                return;
            }
        }
    }

    public void saveUserData(Context context, String userName, String password) {
        saveUserData(context, userName, password, false);
    }

    public void saveUserData(Context context, String userName, String password, boolean isBind) {
        getUserDataList(context);
        // Login time is in whole seconds as text, so 12345678 ms becomes "12345".
        String lastTime = ((System.currentTimeMillis() / 1000) + "");
        SDKUserDO userDO = null;
        int id = 0;
        // Updates only the first account with a matching name and also tracks the highest id; a
        // new account gets that id plus one, so ids 3, 7 and 5 give 8, and an empty list gives 1.
        for(SDKUserDO sdkUserDO : mUserDataList) {
            if(userDO == null && sdkUserDO.getUserName().equals(userName)) {
                sdkUserDO.setSafePassword(password);
                sdkUserDO.setLogin(isBind);
                sdkUserDO.setLastTime(lastTime);
                userDO = sdkUserDO;
            }
            if(sdkUserDO.getId() > id) {
                id = sdkUserDO.getId();
            }
        }
        SDKSQLiteHelper sdkSQLiteHelper = new SDKSQLiteHelper(context);
        if(userDO == null) {
            // With MAX_COUNT accounts already stored, the one with the oldest login is deleted
            // before the new one is added.
            if(mUserDataList.size() >= MAX_COUNT) {
                SDKUserDO oldestUserDO = mUserDataList.remove(mUserDataList.size() - 1);
                if(oldestUserDO != null) {
                    sdkSQLiteHelper.deleteData(oldestUserDO.getId());
                }
            }
            userDO = new SDKUserDO(id + 1, userName, password, isBind, lastTime);
            mUserDataList.add(0, userDO);
        }
        // Saves either the updated existing row or the new one.
        sdkSQLiteHelper.saveData(userDO);
    }

    public SDKUserDO getUserData(Context context, String userName) {
        getUserDataList(context);
        for(SDKUserDO sdkUserDO : mUserDataList) {
            if(sdkUserDO.getUserName().equals(userName)) {
                return sdkUserDO;
            }
        }
        return null;
    }
}
