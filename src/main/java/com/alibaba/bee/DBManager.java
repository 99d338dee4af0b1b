/*
 * Process-wide singleton facade over one DBAdapter. Every operation takes a database name, usually
 * along with a TableEntry class, passes it straight to the adapter and returns the adapter's
 * result unchanged. init(Context) must run before anything else because it is the only place the
 * adapter is created. Until then each delegating method dereferences a null mAdapter and throws
 * NullPointerException. Transactions can run as one block through execInTransaction, or be split
 * into beginTransaction, setTransactionSuccessful and endTransaction calls that each name the
 * database.
 */
package com.alibaba.bee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.bee.impl.table.TableEntry;

public class DBManager {
    public static final int TABLE_NOT_EXIST = 0;
    public static final int TABLE_STATUS_OK = 1;
    public static final int TABLE_COLUMN_ALTERED = 2;
    public static final int TABLE_COLUMN_NOT_MATCH = 3;
    /**
     * Set only by init; later init calls keep the first adapter and ignore their context.
     */
    private DBAdapter mAdapter = null;

    private DBManager() {
    }

    public static DBManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Synchronized so that two threads calling init at once create only one adapter. The
     * delegating methods read mAdapter without this lock.
     */
    public synchronized void init(Context context) {
        if (null == mAdapter) {
            mAdapter = new DBAdapter(context);
        }
    }

    public void setCryptEnabled(boolean enabled) {
        setCryptEnabled(enabled, null);
    }

    public void setCryptEnabled(boolean enabled, CipherGenerator cipherGenerator) {
        mAdapter.setCryptEnabled(enabled, cipherGenerator);
    }

    /**
     * Short form of query: it fixes distinct to false and groupBy and having to null, so it equals
     * the full query called with those values.
     */
    public Cursor query(String dbName, Class<? extends TableEntry> entry, String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        return mAdapter.query(dbName, entry, false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    public Cursor query(String dbName, Class<? extends TableEntry> entry, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return mAdapter.query(dbName, entry, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor queryRaw(String dbName, Class<? extends TableEntry> entry, String sql, String[] selectionArgs) {
        return mAdapter.queryRaw(dbName, entry, sql, selectionArgs);
    }

    public long insert(String dbName, Class<? extends TableEntry> entry, String table, ContentValues initialValues) {
        return mAdapter.insert(dbName, entry, table, initialValues);
    }

    public long insertWithOnConflict(String dbName, Class<? extends TableEntry> entry, String table, ContentValues initialValues, int conflictAlgorithm) {
        return mAdapter.insertWithOnConflict(dbName, entry, table, initialValues, conflictAlgorithm);
    }

    public long replace(String dbName, Class<? extends TableEntry> entry, String table, ContentValues initialValues) {
        return mAdapter.replace(dbName, entry, table, initialValues);
    }

    public int update(String dbName, Class<? extends TableEntry> entry, String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mAdapter.update(dbName, entry, table, values, whereClause, whereArgs);
    }

    public int updateWithOnConflict(String dbName, Class<? extends TableEntry> entry, String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return mAdapter.updateWithOnConflict(dbName, entry, table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String dbName, Class<? extends TableEntry> entry, String table, String whereClause, String[] whereArgs) {
        return mAdapter.delete(dbName, entry, table, whereClause, whereArgs);
    }

    public void execRaw(String dbName, String sql) {
        mAdapter.execRaw(dbName, sql);
    }

    public void execRaw(String dbName, String sql, Object[] bindArgs) {
        mAdapter.execRaw(dbName, sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String dbName, Class<? extends TableEntry> entry, String sql) {
        return mAdapter.compileStatement(dbName, entry, sql);
    }

    /**
     * The whole transaction is handled inside the adapter; the boolean is the adapter's result,
     * returned as is.
     */
    public boolean execInTransaction(String dbName, Runnable r, SQLiteTransactionListener listener) {
        return mAdapter.execInTransaction(dbName, r, listener);
    }

    /**
     * Manual transaction steps; each call names its database separately, so all three should use
     * the same dbName to act on one transaction.
     */
    public void beginTransaction(String dbName) {
        mAdapter.beginTransaction(dbName);
    }

    public void setTransactionSuccessful(String dbName) {
        mAdapter.setTransactionSuccessful(dbName);
    }

    public void endTransaction(String dbName) {
        mAdapter.endTransaction(dbName);
    }

    public String getPath(String dbName) {
        return mAdapter.getPath(dbName);
    }

    public int getSqliteHandler(String dbName) {
        return mAdapter.getSqliteHandler(dbName);
    }

    /**
     * Listener registration also goes through mAdapter, so it throws NullPointerException if init
     * has not run.
     */
    public void registerTableListener(DBTableListener listener) {
        this.mAdapter.addListener(listener);
    }

    public void unregisterTableListener(DBTableListener listener) {
        this.mAdapter.removeListener(listener);
    }

    public int checkTable(String dbName, String tableName, Class<? extends TableEntry> entry) {
        return mAdapter.checkTable(dbName, tableName, entry);
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the single DBManager, the first
     * time InstanceHolder is used, normally through getInstance. Class initialization makes that
     * happen only once across threads.
     */
    static class InstanceHolder {
        public static DBManager sInstance = new DBManager();

        private InstanceHolder() {
        }
    }

}
