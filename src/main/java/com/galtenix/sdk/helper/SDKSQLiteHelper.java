/*
 * One table of accounts keyed by id. Each method opens the database, does its one query or write,
 * and closes the helper again, so no connection stays open between calls and callers need no
 * close.
 */
package com.galtenix.sdk.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtenix.sdk.bean.sdk.SDKUserDO;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device.
 */
public class SDKSQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xf_sdk_user.db";
    private static final String TABLE = "sdk_user";

    public SDKSQLiteHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, which saveData's replace relies on; is_bind stores a boolean as 1
        // or 0.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, user_name TEXT, password TEXT,"
                + " is_bind INTEGER, last_time INTEGER)");
    }

    /**
     * Only version 1 exists, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * selection is a raw WHERE clause with no bound args, and orderBy is a raw ORDER BY. Passing
     * null for both returns every row. An empty table gives an empty list, never null.
     */
    public List<SDKUserDO> queryData(String selection, String orderBy) {
        List<SDKUserDO> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(new SDKUserDO(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("user_name")),
                        cursor.getString(cursor.getColumnIndex("password")),
                        cursor.getInt(cursor.getColumnIndex("is_bind")) == 1,
                        cursor.getString(cursor.getColumnIndex("last_time"))));
            }
        } finally {
            // The cursor and the database are closed even when reading a row throws.
            cursor.close();
            close();
        }
        return list;
    }

    public void deleteData(int id) {
        // The id is bound as an argument, not pasted into the clause.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    /**
     * Inserts the row, or replaces the one with its id.
     */
    public void saveData(SDKUserDO userDO) {
        ContentValues values = new ContentValues();
        values.put("id", userDO.getId());
        values.put("user_name", userDO.getUserName());
        values.put("password", userDO.getPassword());
        values.put("is_bind", userDO.isLogin() ? 1 : 0);
        values.put("last_time", userDO.getLastTime());
        // With CONFLICT_REPLACE, an existing row with the same id is deleted and this one is
        // written in its place.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }
}
