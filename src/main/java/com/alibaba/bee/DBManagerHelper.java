/*
 * Base for per-database helpers. A subclass names its database through getDatabaseName, and each
 * method calls it on every operation and forwards the call to the DBManager singleton, which must
 * already have been initialized. The three manual transaction methods are the exception: they
 * ignore getDatabaseName and use the dbName their caller passes.
 */
package com.alibaba.bee;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.bee.impl.table.TableEntry;

/**
 * 数据库辅助类
 */
public abstract class DBManagerHelper {

    /**
     * Called again on every operation and never cached, so whatever it returns at call time
     * decides which database that call uses.
     */
    protected abstract String getDatabaseName();

    public Cursor query(Class<? extends TableEntry> entry, String table, String[] columns, String selection,
                        String[] selectionArgs, String orderBy, String limit) {
        // Fills in distinct=false and null groupBy and having, the same values DBManager's short
        // query uses.
        return DBManager.getInstance().query(getDatabaseName(), entry, false, table, columns, selection,
            selectionArgs, null, null, orderBy, limit);
    }

    public Cursor query(Class<? extends TableEntry> entry, boolean distinct, String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
                        String limit) {
        return DBManager.getInstance().query(getDatabaseName(), entry, distinct, table, columns, selection,
            selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor queryRaw(Class<? extends TableEntry> entry, String sql, String[] selectionArgs) {
        return DBManager.getInstance().queryRaw(getDatabaseName(), entry, sql, selectionArgs);
    }

    public long insert(Class<? extends TableEntry> entry, String table, ContentValues initialValues) {
        return DBManager.getInstance().insert(getDatabaseName(), entry, table, initialValues);
    }

    public long replace(Class<? extends TableEntry> entry, String table, ContentValues initialValues) {
        return DBManager.getInstance().replace(getDatabaseName(), entry, table, initialValues);
    }

    public int update(Class<? extends TableEntry> entry, String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        return DBManager.getInstance().update(getDatabaseName(), entry, table, values, whereClause, whereArgs);
    }

    public int delete(Class<? extends TableEntry> entry, String table, String whereClause, String[] whereArgs) {
        return DBManager.getInstance().delete(getDatabaseName(), entry, table, whereClause, whereArgs);
    }

    public void execRaw(String sql) {
        DBManager.getInstance().execRaw(getDatabaseName(), sql);
    }

    public void execRaw(String sql, Object[] bindArgs) {
        DBManager.getInstance().execRaw(getDatabaseName(), sql, bindArgs);
    }

    public SQLiteStatement compileStatement(Class<? extends TableEntry> entry, String sql) {
        return DBManager.getInstance().compileStatement(getDatabaseName(), entry, sql);
    }

    public boolean execInTransaction(Runnable r, SQLiteTransactionListener listener) {
        return DBManager.getInstance().execInTransaction(getDatabaseName(), r, listener);
    }

    /**
     * Unlike the other methods, this one and the next two take the database name as an argument.
     * Passing getDatabaseName() makes them wrap this helper's own database.
     */
    public void beginTransaction(String dbName) {
        DBManager.getInstance().beginTransaction(dbName);
    }

    public void setTransactionSuccessful(String dbName) {
        DBManager.getInstance().setTransactionSuccessful(dbName);
    }

    public void endTransaction(String dbName) {
        DBManager.getInstance().endTransaction(dbName);
    }

    /**
     * Path and handle are looked up for the helper's database at the moment of the call.
     */
    public String getPath() {
        return DBManager.getInstance().getPath(getDatabaseName());
    }

    public int getSqliteHandler() {
        return DBManager.getInstance().getSqliteHandler(getDatabaseName());
    }

}
