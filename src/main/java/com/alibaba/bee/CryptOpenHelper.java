/*
 * Opens an encrypted database at fixed version 1 with write-ahead logging switched on, and exposes
 * the writable database as the provider handle. Its create and upgrade hooks are final and empty,
 * so schema setup must happen elsewhere.
 */
package com.alibaba.bee;

import android.content.Context;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;

public class CryptOpenHelper extends SQLiteOpenHelper implements
        DatabaseProvider {

    @Override
    public Object getDatabaseHandle() {
        // Returns getWritableDatabase, so the first call may open or create the database file.
        return this.getDatabase();
    }

    public CryptOpenHelper(Context context, String name) {
        super(context, name, null, 1);

        setWALEnabled(true);
    }

    public SQLiteDatabase getDatabase() {
        return this.getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void onConfigure(SQLiteDatabase db) {
        // nothing to configure
    }

}
