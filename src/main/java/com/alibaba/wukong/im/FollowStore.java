/*
 * Reads and writes follow relations in the local follow table through DBManager. Reads turn each
 * cursor row into a FollowImpl with fromCursor. findByOpenId fetches at most one row, and the list
 * methods page through rows with a given status or the both-way status, newest lastModify first.
 * bulkMerge writes a batch inside one transaction, using one compiled replace statement and a
 * single reused FollowEntry. Queries return null and bulkMerge returns 0 when no database path is
 * available.
 */
package com.alibaba.wukong.im;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注者列表本地缓存
 */
public class FollowStore extends DatabaseChecker {

    private static final String TAG = FollowStore.class.getSimpleName();

    /**
     * Reads columns by position 1 to 4, which matches the sort order given to FollowEntry's
     * columns. The caller must have moved the cursor onto a row, and it stays responsible for
     * closing it.
     */
    public static FollowImpl fromCursor(Cursor cursor) {
        final FollowImpl follow = new FollowImpl();
        follow.mOpenId = cursor.getLong(1);
        follow.followStatus = Follow.FollowStatus.fromValue(cursor.getLong(2));
        follow.mTag = cursor.getLong(3);
        follow.mLastModify = cursor.getLong(4);
        return follow;
    }


    /**
     * All three list methods go through queryFollows, which always adds both-way rows, so
     * listBothWayFollows ends up matching the same status twice.
     */
    protected List<FollowImpl> listFollowings(int offset, int count) {
        return queryFollows(offset, count, Follow.FollowStatus.FOLLOWING.getStatus());
    }

    protected List<FollowImpl> listFollowers(int offset, int count) {
        return queryFollows(offset, count, Follow.FollowStatus.FOLLOWER.getStatus());
    }

    protected List<FollowImpl> listBothWayFollows(int offset, int count) {
        return queryFollows(offset, count, Follow.FollowStatus.BOTHWAY_FOLLOW.getStatus());
    }

    /**
     * The limit "0,1" keeps at most one row. The loop returns on the first row, and the finally
     * block still closes the cursor. Returns null when there is no path, no cursor or no matching
     * row.
     */
    protected FollowImpl findByOpenId(long openId) {
        String dbPath = getDbPath();
        if (dbPath != null) {
            Cursor cursor = null;
            try {
                cursor = DBManager
                        .getInstance()
                        .query(dbPath,
                                FollowEntry.class,
                                FollowEntry.TABLE_NAME,
                                DatabaseUtils.getColumnNames(FollowEntry.class),
                                "openId=?",
                                new String[] {Long.toString(openId)},
                                null,
                                "0,1");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        return fromCursor(cursor);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    private List<FollowImpl> queryFollows(long offset, int count, long status) {
        final List<FollowImpl> follows;
        String dbPath = getDbPath();
        if (dbPath == null) {
            follows = null;
        }else {
            // Builds an SQL limit of offset followed by count, and a non-positive count becomes
            // 50; for example, offset 20 and count 0 give "20, 50".
            String limit = offset + ", " + (count <= 0 ? 50 : count);
            String orderBy = "lastModify DESC";
            // Matches the requested status or the both-way status, so a both-way relation appears
            // in both the following list and the follower list.
            Cursor cursor = DBManager.getInstance().query(dbPath,
                    FollowEntry.class,
                    FollowEntry.TABLE_NAME,
                    DatabaseUtils.getColumnNames(FollowEntry.class),
                    "status=? or status=?",
                    new String[] { Long.toString(status), Long.toString(Follow.FollowStatus.BOTHWAY_FOLLOW.getStatus()) }, orderBy,
                    limit);
            // A null cursor yields null, while a cursor with no rows yields an empty list; callers
            // must handle both.
            if (cursor != null) {
                try {
                    follows = new ArrayList<FollowImpl>();
                    while (cursor.moveToNext()) {
                        FollowImpl follow = fromCursor(cursor);
                        if (follow != null) {
                            follows.add(follow);
                        }
                    }
                } finally {
                    cursor.close();
                }
            } else {
                follows = null;
            }
        }
        return follows;
    }

    /**
     * Writes with a REPLACE statement, so a row whose openId already exists replaces the old one.
     * Null entries are skipped and not counted. Returns the number of rows executed, or 0 when the
     * batch fails. An exception is logged, and setTransactionSuccessful is then never reached.
     */
    public int bulkMerge(List<FollowImpl> follows) {
        int rowCount = 0;
        String dbPath = getDbPathIfAvailable();
        if (dbPath != null && follows != null && !follows.isEmpty()) {
            SQLiteStatement statement = null;
            try {
                DBManager.getInstance().beginTransaction(dbPath);
                statement = DBManager.getInstance().compileStatement(dbPath,
                        FollowEntry.class,
                        DatabaseUtils.getReplaceStatement(FollowEntry.class, FollowEntry.TABLE_NAME));
                // One entry object is reused for every row. After each execute, both the statement
                // bindings and the entry are cleared.
                final FollowEntry entry = new FollowEntry();
                for (FollowImpl follow : follows) {
                    if (follow != null) {
                        copyToEntry(follow, entry);
                        entry.bindArgs(statement);
                        statement.execute();
                        statement.clearBindings();
                        entry.clear();
                        rowCount++;
                    }
                }
                DBManager.getInstance().setTransactionSuccessful(dbPath);
            } catch (Exception e) {
                rowCount = 0;
                Log.e(TAG, "bulkMerge error " + e.getMessage());
            } finally {
                if (statement != null) {
                    statement.close();
                }
                // endTransaction is called from finally whether or not the batch succeeded.
                DBManager.getInstance().endTransaction(dbPath);
            }
        }
        return rowCount;
    }


    /**
     * A null source leaves the target untouched. followStatus must be non-null, because its status
     * value is read directly.
     */
    private void copyToEntry(FollowImpl source, FollowEntry target) {
        if (source != null) {
            target.openId = source.mOpenId;
            target.status = source.followStatus.getStatus();
            target.tag = source.mTag;
            target.lastModify = source.mLastModify;
        }
    }

}
