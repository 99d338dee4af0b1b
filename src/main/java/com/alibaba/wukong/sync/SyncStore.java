/*
 * Static persistence layer that turns SyncInfo objects into SyncEntry rows and back, and reads or
 * writes them in the tb_sync table of the database named by SyncManager. Each method fetches the
 * database name on every call and does nothing when it is empty, so nothing is stored before a
 * group id is set. Rows are addressed by the operation and tag pair, which matches the table's
 * unique index. Headers and extras are kept as JSON text.
 */
package com.alibaba.wukong.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class SyncStore {

    private static boolean isDbNameEmpty(final String dbName) {
        return TextUtils.isEmpty(dbName);
    }

    /**
     * Returns the new row id, or 0 when info is null or no database is selected; enqueue treats a
     * non-positive id as a failed enqueue.
     */
    public static long insert(final SyncInfo info) {
        long rowId = 0;
        final String dbName = SyncManager.getInstance().getDbName();
        if (null != info && !isDbNameEmpty(dbName)) {
            SQLiteStatement insertStatement = null;
            try {
                // The statement is compiled on each call with conflict mode 4, which governs what
                // happens when the operation and tag pair already exists; finally closes it even
                // if binding or execution throws.
                insertStatement = DBManager.getInstance().compileStatement(dbName, SyncEntry.class, DatabaseUtils.getInsertWithOnConflict(SyncEntry.class,
                        "tb_sync",
                        4));
                final SyncEntry entry = new SyncEntry();
                infoToEntry(info, entry);
                entry.bindArgs(insertStatement);
                rowId = insertStatement.executeInsert();
                insertStatement.clearBindings();
                entry.clear();
            } finally {
                if (null != insertStatement) {
                    insertStatement.close();
                }
            }
        }
        return rowId;
    }

    /**
     * Removes the row for this operation and tag and returns how many rows went; it is called when
     * a task ends in success or in final failure.
     */
    public static int delete2(final SyncInfo info) {
        int ret = 0;
        final String dbName = SyncManager.getInstance().getDbName();
        if (null != info && !isDbNameEmpty(dbName)) {
            ret = DBManager.getInstance().delete(dbName, SyncEntry.class, "tb_sync", "operation=? AND tag=?", new String[]{info.getOperation(), info.getTag()});
        }
        return ret;
    }

    /**
     * Writes only the retry column, so a task that timed out keeps its new count in storage and is
     * sent again with it.
     */
    public static int updateRetry(final SyncInfo info) {
        int ret = 0;
        final String dbName = SyncManager.getInstance().getDbName();
        if (null != info && !isDbNameEmpty(dbName)) {
            final ContentValues values = new ContentValues();
            values.put("retry", info.getRetry());
            ret = DBManager.getInstance().update(dbName, SyncEntry.class, "tb_sync", values, "operation=? AND tag=?", new String[]{info.getOperation(), info.getTag()});
        }
        return ret;
    }

    /**
     * Returns up to maxCount rows, oldest time first. The result is null if maxCount is not
     * positive, no database is selected or no cursor comes back; otherwise the list may be empty.
     */
    public static List<SyncInfo> queryBatch(int maxCount) {
        List<SyncInfo> infos = null;
        final String dbName = SyncManager.getInstance().getDbName();
        if (maxCount > 0 && !isDbNameEmpty(dbName)) {
            final Cursor cursor = DBManager.getInstance().query(dbName,
                    SyncEntry.class,
                    "tb_sync",
                    SyncEntry.getColumnNames(SyncEntry.class),
                    null,
                    null,
                    "time ASC",
                    "" + maxCount);
            if (null != cursor) {
                infos = new ArrayList<SyncInfo>();
                try {
                    // One entry is reused for every row. This works because entryToInfo copies the
                    // field references into a new SyncInfo before clear nulls them.
                    final SyncEntry entry = new SyncEntry();
                    while (cursor.moveToNext()) {
                        entry.fillWithCursor(cursor);
                        infos.add(entryToInfo(entry));
                        entry.clear();
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return infos;
    }

    private static SyncInfo entryToInfo(final SyncEntry entry) {
        SyncInfo info = null;
        if (null != entry) {
            info = new SyncInfo();
            info.operation = entry.operation;
            info.payload = entry.payload;
            info.tag = entry.tag;
            // Headers and extras come back as new maps parsed from JSON; a null or empty column
            // gives a null map.
            info.headers = SyncUtils.jsonToListMap(entry.headers);
            info.time = entry.time;
            info.mExtras = SyncUtils.jsonToStringMap(entry.extras);
            info.retry = entry.retry;
        }
        return info;
    }

    private static void infoToEntry(final SyncInfo info, SyncEntry entry) {
        if (null != info) {
            entry.operation = info.operation;
            entry.payload = info.payload;
            entry.tag = info.tag;
            entry.headers = SyncUtils.listMapToJson(info.headers);
            entry.time = info.time;
            entry.extras = SyncUtils.mapToJson(info.mExtras);
            entry.retry = info.retry;
        }
    }
}
