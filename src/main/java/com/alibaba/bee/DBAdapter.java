/*
 * Routes reads, writes, transactions and compiled statements for a named database to one of two
 * engines: the sqlcrypto SQLiteDatabase when encryption is on, or Android's own SQLiteDatabase
 * otherwise. Each database name gets one open helper, created lazily and cached in helpers, and
 * the handle is taken from that helper on each call. Most table operations first ask tableChecker
 * to ensure the table, returning null or 0 without touching the database if that check fails.
 * Registered DBTableListener objects are told through onCreate and onAlter when a table is created
 * or altered.
 */
package com.alibaba.bee;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DBAdapter {
    /**
     * Supplies the password for each encrypted database when its helper is first created; replaced
     * with a DefaultCipherGenerator on first use if still null.
     */
    private CipherGenerator cipherGenerator;
    private Context mContext;
    private TableChecker tableChecker;
    /**
     * Read on each call to choose the engine; stays false until setCryptEnabled has loaded the
     * native library.
     */
    private boolean cryptEnabled = false;
    /**
     * One helper per database name; the key is the name alone, not the engine that opened it.
     */
    private ConcurrentHashMap<String, DatabaseProvider<?>> helpers = new ConcurrentHashMap<String, DatabaseProvider<?>>();
    /**
     * Synchronized so add and remove may come from any thread; onCreate and onAlter iterate a copy
     * of it.
     */
    private List<DBTableListener> listeners = Collections.synchronizedList(new ArrayList<DBTableListener>());

    public DBAdapter(Context context) {
        // The application context is kept so helpers created later do not hold on to a short-lived
        // caller context.
        mContext = context.getApplicationContext();
        tableChecker = new TableChecker(this);
    }

    public void setCryptEnabled(boolean enabled, CipherGenerator generator) {
        try {
            // The flag and generator change only if the native library loads; on failure the error
            // is logged and the adapter keeps its previous mode, plain by default.
            System.loadLibrary("database_sqlcrypto");
            cryptEnabled = enabled;
            cipherGenerator = generator;
        } catch (Throwable e) {
            Log.e("DBAdapter", "load database_sqlcrypto error");
        }
    }

    public void addListener(DBTableListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(DBTableListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private boolean isCryptEnabled() {
        return cryptEnabled;
    }

    public Cursor query(String database, Class<? extends TableEntry> clz, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        // If the table check fails, null is returned and no query runs, so callers must handle a
        // null cursor.
        if (!tableChecker.ensureTable(database, clz, table)) {
            return null;
        }
        return isCryptEnabled() ? getCryptDatabase(database).query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit) :
                getPlainDatabase(database).query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor queryRaw(String database, Class<? extends TableEntry> clz, String sql, String[] selectionArgs) {
        String tableName;
        // The check runs only when an entry class is given, using a table name parsed from the SQL
        // text; with clz null the raw query runs unchecked.
        if (clz != null) {
            tableName = DatabaseUtils.getTableName(sql);
            if (!tableChecker.ensureTable(database, clz, tableName)) {
                return null;
            }
        }
        return isCryptEnabled() ? getCryptDatabase(database).rawQuery(sql, selectionArgs) : getPlainDatabase(database).rawQuery(sql, selectionArgs);
    }

    public long insert(String database, Class<? extends TableEntry> clz, String table, ContentValues initialValues) {
        if (!tableChecker.ensureTable(database, clz, table)) {
            // A skipped insert returns 0, which differs from the -1 Android's insert returns on
            // error.
            return 0L;
        }
        return isCryptEnabled() ? getCryptDatabase(database).insert(table, null, initialValues) :
                getPlainDatabase(database).insert(table, null, initialValues);
    }

    /**
     * Same check-then-route pattern as insert, passing the caller's conflict algorithm constant
     * straight to the engine.
     */
    @TargetApi(8)
    public long insertWithOnConflict(String database, Class<? extends TableEntry> clz, String table, ContentValues initialValues, int conflictAlgorithm) {
        if (!tableChecker.ensureTable(database, clz, table)) {
            return 0L;
        }
        return isCryptEnabled() ? getCryptDatabase(database).insertWithOnConflict(table, null, initialValues, conflictAlgorithm) :
                getPlainDatabase(database).insertWithOnConflict(table, null, initialValues, conflictAlgorithm);
    }

    public long replace(String database, Class<? extends TableEntry> clz, String table, ContentValues initialValues) {
        if (!tableChecker.ensureTable(database, clz, table)) {
            return 0L;
        }
        return isCryptEnabled() ? getCryptDatabase(database).replace(table, null, initialValues) :
                getPlainDatabase(database).replace(table, null, initialValues);
    }

    public int update(String database, Class<? extends TableEntry> clz, String table, ContentValues initialValues, String whereClause, String[] whereArgs) {
        // A failed table check reads as zero rows affected, the same result as a where clause that
        // matched nothing.
        if (!tableChecker.ensureTable(database, clz, table)) {
            return 0;
        }
        return isCryptEnabled() ? getCryptDatabase(database).update(table, initialValues, whereClause, whereArgs) :
                getPlainDatabase(database).update(table, initialValues, whereClause, whereArgs);
    }

    @TargetApi(8)
    public int updateWithOnConflict(String database, Class<? extends TableEntry> clz, String table, ContentValues initialValues, String whereClause, String[] whereArgs,
                                    int conflictAlgorithm) {
        if (!tableChecker.ensureTable(database, clz, table)) {
            return 0;
        }
        return isCryptEnabled() ? getCryptDatabase(database).updateWithOnConflict(table, initialValues, whereClause, whereArgs, conflictAlgorithm) :
                getPlainDatabase(database).updateWithOnConflict(table, initialValues, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String database, Class<? extends TableEntry> clz, String table, String whereClause, String[] whereArgs) {
        if (!tableChecker.ensureTable(database, clz, table)) {
            return 0;
        }
        return isCryptEnabled() ? getCryptDatabase(database).delete(table, whereClause, whereArgs) :
                getPlainDatabase(database).delete(table, whereClause, whereArgs);
    }

    public void execRaw(String database, String sql) {
        // The table checker sees the SQL before it runs, so it is updated even if execSQL then
        // throws.
        tableChecker.removeDroppedTable(database, sql);
        if (isCryptEnabled()) {
            getCryptDatabase(database).execSQL(sql);
        } else {
            getPlainDatabase(database).execSQL(sql);
        }
    }

    public void execRaw(String database, String sql, Object[] bindArgs) {
        tableChecker.removeDroppedTable(database, sql);
        if (isCryptEnabled()) {
            getCryptDatabase(database).execSQL(sql, bindArgs);
        } else {
            getPlainDatabase(database).execSQL(sql, bindArgs);
        }
    }

    public SQLiteStatement compileStatement(String database, Class<? extends TableEntry> clz, String sql) {
        if (clz != null) {
            // The table name is parsed from the SQL as in queryRaw; the compiled statement is then
            // wrapped so callers see one SQLiteStatement interface for either engine.
            tableChecker.ensureTable(database, clz, DatabaseUtils.getTableName(sql));
        }
        return isCryptEnabled() ? new CryptStatementWrapper(getCryptDatabase(database).compileStatement(sql)) :
                new StatementWrapper(getPlainDatabase(database).compileStatement(sql));
    }

    /**
     * The true result only comes after a normal finish: an exception from runnable skips
     * setTransactionSuccessful, so endTransaction in finally rolls back and the exception reaches
     * the caller.
     */
    public boolean execInTransaction(String database, Runnable runnable, final SQLiteTransactionListener listener) {
        if (isCryptEnabled()) {
            SQLiteDatabase safeDB = getCryptDatabase(database);
            try {
                if (listener == null) {
                    safeDB.beginTransaction();
                } else {
                    // Adapts the caller's listener to the sqlcrypto listener type, forwarding each
                    // callback unchanged.
                    safeDB.beginTransactionWithListener(new com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener() {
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
                runnable.run();
                // Reached only if run returned normally; marking success here is what makes
                // endTransaction commit rather than roll back.
                safeDB.setTransactionSuccessful();
            } finally {
                safeDB.endTransaction();
            }
        } else {
            android.database.sqlite.SQLiteDatabase db = getPlainDatabase(database);
            try {
                if (listener == null) {
                    db.beginTransaction();
                } else {
                    // Same adaptation as above, for the Android listener type.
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
                runnable.run();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Manual transaction control: callers must pair each beginTransaction with endTransaction on
     * the same database name, calling setTransactionSuccessful in between to commit.
     */
    public void beginTransaction(String database) {
        if (isCryptEnabled()) {
            getCryptDatabase(database).beginTransaction();
        } else {
            getPlainDatabase(database).beginTransaction();
        }
    }

    public void setTransactionSuccessful(String database) {
        if (isCryptEnabled()) {
            getCryptDatabase(database).setTransactionSuccessful();
        } else {
            getPlainDatabase(database).setTransactionSuccessful();
        }
    }

    public void endTransaction(String database) {
        if (isCryptEnabled()) {
            getCryptDatabase(database).endTransaction();
        } else {
            getPlainDatabase(database).endTransaction();
        }
    }

    public String getPath(String database) {
        return isCryptEnabled() ? getCryptDatabase(database).getPath() : getPlainDatabase(database).getPath();
    }

    /**
     * Only the encrypted engine exposes a native handle; plain databases report -1.
     */
    public int getSqliteHandler(String database) {
        return isCryptEnabled() ? getCryptDatabase(database).getSqliteHandler() : -1;
    }

    public int checkTable(String database, String tableName, Class<? extends TableEntry> entryClz) {
        return tableChecker.checkTable(database, tableName, entryClz);
    }

    private android.database.sqlite.SQLiteDatabase getPlainDatabase(String database) {
        // A null or empty name throws NullPointerException before any lock is taken.
        if (TextUtils.isEmpty(database)) {
            throw new NullPointerException("Database name cannot be null.");
        }
        // Locking on the adapter makes lookup and creation one step, so two threads asking for a
        // new name get the same helper rather than two.
        synchronized (this) {
            android.database.sqlite.SQLiteDatabase db;
            DatabaseProvider<?> helper = helpers.get(database);
            if (helper != null) {
                db = (android.database.sqlite.SQLiteDatabase) helper.getDatabaseHandle();
            } else {
                helper = new DbOpenHelper(mContext, database);
                helpers.put(database, helper);
                Log.v("DBAdapter", "init database " + database);
                // For a DbOpenHelper this is getWritableDatabase, which opens or creates the
                // database file, so open errors surface here.
                db = (android.database.sqlite.SQLiteDatabase) helper.getDatabaseHandle();
            }
            return db;
        }
    }

    private SQLiteDatabase getCryptDatabase(String database) {
        if (TextUtils.isEmpty(database)) {
            throw new NullPointerException("Database name cannot be null.");
        }
        synchronized (this) {
            SQLiteDatabase db;
            DatabaseProvider<?> helper = helpers.get(database);
            if (helper != null) {
                db = (SQLiteDatabase) helper.getDatabaseHandle();
            } else {
                helper = new CryptOpenHelper(mContext, database);
                // The generator is defaulted lazily and the password is set before the helper is
                // cached or opened, so the first handle already uses it; each new database name
                // calls generate() once.
                if (cipherGenerator == null) {
                    cipherGenerator = new DefaultCipherGenerator();
                }
                ((CryptOpenHelper) helper).setPassword(cipherGenerator.generate());
                helpers.put(database, helper);
                Log.v("DBAdapter", "init safe database " + database);
                db = (SQLiteDatabase) helper.getDatabaseHandle();
            }
            return db;
        }
    }

    void onCreate(String database, String tableName) {
        // An empty list returns early without making a copy.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (DBTableListener listener : new ArrayList<DBTableListener>(listeners)) {
            listener.onCreate(database, tableName);
        }
    }

    void onAlter(String database, String tableName) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        // Same snapshot iteration as onCreate.
        for (DBTableListener listener : new ArrayList<DBTableListener>(listeners)) {
            listener.onAlter(database, tableName);
        }
    }
}
