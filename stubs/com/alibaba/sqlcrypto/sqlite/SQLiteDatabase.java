// Stand-in for the encrypted SQLite library's (sqlcrypto) database: hands every call on to the
// platform's android.database.sqlite.SQLiteDatabase, without encryption.
package com.alibaba.sqlcrypto.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
                                    int conflictAlgorithm) {
        return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void beginTransactionWithListener(final SQLiteTransactionListener listener) {
        db.beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {
            @Override
            public void onBegin() {
                listener.onBegin();
            }

            @Override
            public void onCommit() {
                listener.onCommit();
            }

            @Override
            public void onRollback() {
                listener.onRollback();
            }
        });
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public String getPath() {
        return db.getPath();
    }

    /**
     * The native handle of an encrypted connection; the platform database has none.
     */
    public int getSqliteHandler() {
        return -1;
    }
}
