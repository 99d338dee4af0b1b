/*
 * Opens an Android SQLite database by name with version fixed at 1, empty create and upgrade
 * hooks, and write-ahead logging where supported.
 */
package com.alibaba.bee;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class DbOpenHelper extends SQLiteOpenHelper implements DatabaseProvider {
    @TargetApi(11)
    public DbOpenHelper(Context context, String name) {
        super(context, name, null, 1);
        // API 16 and up set WAL as an open option; API 11 to 15 must open the writable database
        // now to enable it; below 11 WAL stays off.
        if (Build.VERSION.SDK_INT >= 16) {
            setWriteAheadLoggingEnabled(true);
        } else if (Build.VERSION.SDK_INT >= 11) {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                db.enableWriteAheadLogging();
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public Object getDatabaseHandle() {
        return getDatabase();
    }
}
