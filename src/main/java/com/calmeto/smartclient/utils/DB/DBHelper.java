/*
 * Creates and opens the SQLite database that holds a single protocol_list table of name and
 * version text columns, each row keyed by an autoincrement _id. DBUtils reaches it through the
 * one-argument constructor.
 */
package com.calmeto.smartclient.utils.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 1;

    public static final String DB_NAME = "eb_datebase.db";
    public static final String TABLE_NAME = "protocol_list";
    public static final String NAME = "name";
    public static final String VERSION = "version";

    /**
     * Always opens the fixed file DB_NAME at schema version 1.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created. Name has no unique constraint, so one name can
        // occupy several rows.
        db.execSQL("create table " + TABLE_NAME + "(_id integer primary key autoincrement, " + NAME + " varchar, " + VERSION + " varchar)");
    }

    /**
     * Empty, so raising DB_VERSION keeps the existing table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
