package com.alibaba.bee;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.impl.table.TableEntry;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manage table creation and updates.
 */
public class TableChecker {

    /** Status of a table in a database. */
    private static final int TABLE_STATUS_UNKNOWN = 0;
    /**
     * UNKNOWN means the table was not found in sqlite_master and has not been created here. EXISTS
     * means it is in the database but its columns are unverified. CHECKED means it was created or
     * its columns were verified in this process.
     */
    private static final int TABLE_STATUS_EXISTS = 1;
    private static final int TABLE_STATUS_CHECKED = 2;

    private DBAdapter mAdapter = null;
    /**
     * Keyed by "table@db". Each key maps to one AtomicInteger that all callers share and update in
     * place.
     */
    private ConcurrentHashMap<String, AtomicInteger> tableStatuses = new ConcurrentHashMap<String, AtomicInteger>();
    /**
     * Databases whose sqlite_master has already been scanned into tableStatuses.
     */
    private ConcurrentHashMap<String, Boolean> checkedDatabases = new ConcurrentHashMap<String, Boolean>();

    TableChecker(DBAdapter dbAdapter) {
        mAdapter = dbAdapter;
    }

    /**
     * Table checking.
     *
     * <p>
     * Here we do check in best efforts to reduce DB accesses.
     * </p>
     *
     * @param db Name of the database.
     * @param tableName Name of the table.
     * @param tableClass Table entry class, may be null.
     * @return 0 if the arguments are empty or the table does not exist yet, 1 if nothing need to be done,
     *         2 if columns were added, 3 if adding columns failed
     */
    int checkTable(String db, String tableName, Class<? extends TableEntry> tableClass) {
        if (TextUtils.isEmpty(db) || TextUtils.isEmpty(tableName)) {
            return 0;
        }

        String statusKey = buildTableKey(tableName, db);
        AtomicInteger status = getStatus(db, statusKey);

        if (status.get() == TABLE_STATUS_CHECKED) {
            return 1;
        }

        if(tableClass == null && status.get() > TABLE_STATUS_UNKNOWN) {
            // if no TableInfo exists and table exist in DB, do nothing
            return 1;
        }

        if (status.get() == TABLE_STATUS_EXISTS) {
            // check columns
            int ret = alterTable(db, tableClass, tableName, status);
            if (ret == 0) {
                // failed
                return 3;
            } else {
                status.set(TABLE_STATUS_CHECKED);
                tableStatuses.put(statusKey, status);

                if(ret == 2) {
                    // columns were added
                    return 2;
                }

                return 1;
            }
        }

        // Status is UNKNOWN here. checkTable never creates a table; only ensureTable does.
        return 0;
    }

    /**
     * Ensures that a table exists. It is the place where we do the initialization of table.
     *
     * @param db Name of the database.
     * @param table Table entry class.
     * @param tableName Name of the table.
     * @return Whether the db has a table named tableName.
     */
    boolean ensureTable(String db, Class<? extends TableEntry> table, String tableName) {
        if (TextUtils.isEmpty(db) || TextUtils.isEmpty(tableName))
            return false;

        String statusKey = buildTableKey(tableName, db);
        AtomicInteger status = getStatus(db, statusKey);

        if (status.get() == TABLE_STATUS_CHECKED) {
            return true;
        }

        if(table == null) {
            // if no TableInfo exists ( like of a raw sqlite db, no table info) , do nothing
            return true;
        }

        if (status.get() == TABLE_STATUS_EXISTS) {
            // check column
            if(alterTable(db, table, tableName, status) == 0) {
                return false;
            }
        } else  {
            // create table
            if(!createTable(db, table, tableName, status)) {
                return false;
            }
        }

        // update table status
        status.set(TABLE_STATUS_CHECKED);
        tableStatuses.put(statusKey, status);
        return true;
    }

    /**
     * Add lacked columns in tables. Only column adding is done.
     *
     * @param db Name of the database.
     * @param table Table entry class.
     * @param tableName Name of the table.
     * @param status Table status.
     * @return Return <tt>0</tt> if failed, <tt>1</tt> if success and <tt>2</tt> if table is updated,
     */
    private int alterTable(String db, Class<? extends TableEntry> table, String tableName, AtomicInteger status) {
        Log.v("DBChecker", "check table column " + tableName);

        // Get current column settings
        TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(table);

        // Get columns of current database table
        Cursor tableCursor = mAdapter.queryRaw(db, null, buildSelectSql(tableName), null);
        try {

            String[] oldColumns = tableCursor.getColumnNames();
            ColumnInfo[] newColumns = tableInfo.getColumns();

            // Only the counts are compared, not the names. Columns present in the table must be
            // the first entries of newColumns, and new ones follow. For example, a table with 3
            // columns and a class with 5 gets newColumns[3] and newColumns[4] added. A class with
            // fewer or equal columns is left alone.
            if(oldColumns == null || newColumns == null || newColumns.length <= oldColumns.length ) {
                // Looks like all columns exist, no need to alter table. Or column delete is not allowed.
                return 1;
            }

            Log.v("DBChecker", "exec add table column " + tableName);

            try {
                mAdapter.beginTransaction(db);

                // The status is read again inside the transaction, so the columns are added only
                // while the table is still marked EXISTS.
                if(status.get() == TABLE_STATUS_EXISTS) {
                    for(int i = oldColumns.length; i < newColumns.length; ++i) {
                        String sql = DatabaseUtils.getAddColumnStatement(tableName, newColumns[i]);
                        // A null statement skips that column.
                        if(sql != null) {
                            mAdapter.execRaw(db, sql);
                            mAdapter.onAlter(db, tableName);
                        }
                    }

                    // checkpoint the write-ahead log after altering
                    Cursor c = null;
                    try {
                        c = mAdapter.queryRaw(db, null, "PRAGMA wal_checkpoint;", null);
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }

                mAdapter.setTransactionSuccessful(db);
                return 2;
            } catch (Exception e) {
                Log.w("DBChecker", "exec add table column failed", e);
            } finally {
                // Runs on every path. When the inner catch fires, the transaction ends without
                // being marked successful, and the method returns 0.
                mAdapter.endTransaction(db);
            }
        } catch (Exception e) {
            Log.w("DBChecker", "exec add table column, query table failed", e);

        } finally {
            if (tableCursor != null) {
                tableCursor.close();
            }
        }

        return 0;
    }

    /**
     * Creates the table and its indexes in one transaction. The DDL runs only while the status is
     * UNKNOWN. If another caller has already moved it on, nothing is executed and true is still
     * returned.
     */
    private boolean createTable(String db, Class<? extends TableEntry> table, String tableName, AtomicInteger status) {
        Log.v("DBChecker", "create table " + tableName);

        String createSql = DatabaseUtils.getCreateTableStatement(table, tableName);
        List<String> createIndexes = DatabaseUtils.getCreateIndexStatements(table, tableName);

        try {
            mAdapter.beginTransaction(db);

            if(status.get() == TABLE_STATUS_UNKNOWN) {
                mAdapter.execRaw(db, createSql);
                for (String indexSql : createIndexes) {
                    mAdapter.execRaw(db, indexSql);
                }
                status.set(TABLE_STATUS_CHECKED);
                mAdapter.onCreate(db, tableName);
            }

            mAdapter.setTransactionSuccessful(db);
        } catch (Exception e) {
            Log.w("DBChecker", "exec create table failed", e);
            return false;
        } finally {
            mAdapter.endTransaction(db);
        }

        return true;
    }

    private static String buildSelectSql(String tableName) {
        // LIMIT 0, 1 reads at most one row. Only the column names of the cursor are used.
        return "SELECT * FROM " + tableName + " LIMIT 0, 1";
    }

    /**
     * On the first lookup for a database, every table in sqlite_master is seeded as EXISTS. A key
     * still missing after that is registered as UNKNOWN. putIfAbsent returns any instance already
     * stored, so concurrent callers end up with the same counter.
     */
    private AtomicInteger getStatus(final String db, final String tableKey) {
        AtomicInteger status = tableStatuses.get(tableKey);
        if (status == null || status.get() < 0) {
            // check sqlite_master only once per db.
            // table may exist but not get added in tableStatuses.
            if (checkedDatabases.get(db) == null) {
                mAdapter.execInTransaction(db, new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the transaction so that two threads racing here
                        // scan sqlite_master only once.
                        if (checkedDatabases.get(db) == null) {
                            Cursor tableCursor = mAdapter.queryRaw(db, null, "SELECT name FROM sqlite_master WHERE type='table'", null);
                            Log.v("DBChecker", "check sqlite master " + db);
                            try {
                                while (tableCursor.moveToNext()) {
                                    // putIfAbsent keeps a status already recorded, such as
                                    // CHECKED.
                                    tableStatuses.putIfAbsent(buildTableKey(tableCursor.getString(0), db), new AtomicInteger(TABLE_STATUS_EXISTS));
                                }
                            } finally {
                                // Set in finally, so even a scan that throws marks the database as
                                // scanned and is not retried.
                                checkedDatabases.put(db, true);
                                if (tableCursor != null) {
                                    tableCursor.close();
                                }
                            }
                        }
                    }
                }, null);
            }

            AtomicInteger exitingStatus = new AtomicInteger(TABLE_STATUS_UNKNOWN);
            status = tableStatuses.putIfAbsent(tableKey, exitingStatus);

            if(status == null) {
                status = exitingStatus;
            }
        }
        return status;
    }

    private static String buildTableKey(String tableName, String db) {
        // Only the table name is trimmed. For example, " user " in "main" gives "user@main".
        return tableName.trim() + "@" + db;
    }

    void removeDroppedTable(String db, String sql) {
        // Only SQL whose first three letters are "DRO", in any case, clears the cached status. The
        // next ensureTable then rescans or creates the table.
        if (sql != null && sql.length() >= 3
                && "DRO".equals(sql.substring(0, 3).toUpperCase())) {
            String tableName = DatabaseUtils.getTableName(sql);
            if (TextUtils.isEmpty(tableName))
                return;
            String key = buildTableKey(tableName, db);
            tableStatuses.remove(key);
        }
    }

}
