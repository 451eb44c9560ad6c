// Stand-in for cocos2d-x's Cocos2dxLocalStorage: the engine's key-value table in SQLite. The
// native part writes through setItem; the Java side reads through getItem.
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Cocos2dxLocalStorage {
    private static SQLiteDatabase sDatabase = null;
    private static String sTableName = "data";

    /**
     * Here init always returns true and throws when no Cocos2dxActivity has set a context;
     * cocos2d-x's returns false then.
     */
    public static boolean init(String dbName, String tableName) {
        sTableName = tableName;
        sDatabase = Cocos2dxActivity.getContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        sDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + sTableName + "(key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        sDatabase.replace(sTableName, null, values);
    }

    public static String getItem(String key) {
        Cursor cursor = sDatabase.rawQuery("SELECT value FROM " + sTableName + " WHERE key=?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
