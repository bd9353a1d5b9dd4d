/*
 * Static helpers store and read protocol versions by name in DBHelper's protocol_list table. Each
 * helper gets its connection from getDatabase, which builds a new DBHelper and opens it writable,
 * so the table is created on first use. A null context makes every helper return early without
 * touching the database. Rows are matched by name and names may repeat, so update and delete act
 * on every row with that name, while queryPro reports only one of them.
 */
package com.calmeto.smartclient.utils.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DBUtils {


    /**
     * Adds a row even when the name already exists. The row id that insert returns, -1 on failure,
     * is not used.
     */
    public static void insertPro(Context context, String name, String version) {
        SQLiteDatabase database = getDatabase(context);
        if (database == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.NAME, name);
        contentValues.put(DBHelper.VERSION, version);
        database.insert(DBHelper.TABLE_NAME, null, contentValues);

    }


    /**
     * Writes both columns into each matched row and reports true unless the update threw.
     */
    public static boolean updatePro(Context context, String name, String version) {
        boolean flag = false;
        if (context == null) {
            return flag;
        }

        SQLiteDatabase database = getDatabase(context);

        if (database == null) {
            return flag;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.VERSION, version);
        contentValues.put(DBHelper.NAME, name);

        int result = -1;
        try {
            // When both name and version are given, rows with that name receive the new version.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)) {
                result = database.update(DBHelper.TABLE_NAME, contentValues, DBHelper.NAME + " = ?",
                        new String[]{name});
            } else {
                // With only one value given, rows are matched on that column. Name "ble" with an
                // empty version sets version to "" on every row named "ble". An empty name with
                // version "2" matches rows whose version is "2" and also overwrites their name
                // with the empty value.
                boolean nameEmpty = TextUtils.isEmpty(name);

                String tempString = nameEmpty ? version : name;
                String where = nameEmpty ? DBHelper.VERSION : DBHelper.NAME;

                result = database.update(DBHelper.TABLE_NAME, contentValues, where + " = ?", new String[]{tempString});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // SQLiteDatabase.update returns the number of changed rows, so result stays -1 only after
        // an exception, and zero matches still give true.
        if (result != -1) {
            flag = true;
        }

        return flag;
    }


    public static boolean deletePro(Context context, String projetname) {
        boolean flag = false;
        if (context == null) {
            return flag;
        }

        SQLiteDatabase database = getDatabase(context);
        if (database == null) {
            return flag;
        }


        // Delete likewise returns a row count, so the result is true whenever the call completes,
        // even if no row had that name.
        long deleteCount = database.delete(DBHelper.TABLE_NAME, DBHelper.NAME + " = ?", new String[]{projetname});

        if (deleteCount != -1) {
            flag = true;
        }

        return flag;
    }


    public static String queryPro(Context context, String name) {
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        SQLiteDatabase database = getDatabase(context);
        if (database == null) {
            return null;
        }
        String protocolVersion = null;

        // Selects only the version column of rows whose name equals the argument.
        Cursor cursor = database.query(DBHelper.TABLE_NAME,
                new String[]{DBHelper.VERSION},
                DBHelper.NAME + " = ?", new String[]{name}, null, null, null);

        int versionIndex = cursor.getColumnIndex(DBHelper.VERSION);
        // Each row overwrites the previous value, so the last row returned wins; no match leaves
        // null.
        while (cursor.moveToNext()) {
            protocolVersion = cursor.getString(versionIndex);
        }
        cursor.close();
        return protocolVersion;
    }

    /**
     * Returns null for a null context. Otherwise each call constructs its own helper, and
     * getWritableDatabase triggers DBHelper.onCreate when the file is new.
     */
    private static SQLiteDatabase getDatabase(Context context) {
        if (context == null) {
            return null;
        }
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase database = helper.getWritableDatabase();
        return database;
    }
}
