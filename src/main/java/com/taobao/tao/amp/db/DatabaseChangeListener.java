package com.taobao.tao.amp.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Told when the AMP database is created, or rebuilt on a version change.
 */
public interface DatabaseChangeListener {
    void onCreate(SQLiteDatabase db);

    void onChange(SQLiteDatabase db, int oldVersion, int newVersion);
}
