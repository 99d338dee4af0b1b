/*
 * Detects a database file that SQLite rejects with error code 26 and removes it together with its
 * side files. It then resets the conversation load flags so cached state matches the now empty
 * store. checkDatabase drives this, and deleteDatabase and resetDatabaseState are its later steps.
 */
package com.alibaba.wukong.im;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.DBManager;

import java.io.File;
import java.io.FileFilter;

public class DatabaseChecker {

    protected static String getDbPath() {
        return IMContext.getInstance().getDbFileName();
    }

    // null when the storage is full
    protected static String getDbPathIfAvailable() {
        return IMContext.getInstance().checkStorageFull() ? null : IMContext
                .getInstance().getDbFileName();
    }

    /**
     * getPath is called only as a probe and its value is ignored. A null or empty name returns at
     * once, and any SQLiteException whose message lacks error code 26 is swallowed without action.
     */
    public static void checkDatabase(Context context, String dbName) {
        if (TextUtils.isEmpty(dbName)) return;
        try {
            DBManager.getInstance().getPath(dbName);
        } catch (SQLiteException e) {
            String message = e.getMessage();
            if (null != message && message.contains("error code 26")) {
                Log.e("IMDatabase", "file is encrypted or is not a database");
                TraceLogger2.error("[TAG] Check DB", "[DB] err 26");
                File file = context.getDatabasePath(dbName);
                deleteDatabase(file);
                resetDatabaseState();
            }
        }
    }

    private static boolean deleteDatabase(File file) {
        if (null == file) return false;

        boolean deleted = false;

        // Uses |= rather than || so every delete is attempted even after one succeeds; e.g. for
        // im.db it also tries im.db-journal, im.db-shm, im.db-wal and im.db-encrypt.
        deleted |= file.delete();
        deleted |= new File(file.getPath() + "-journal").delete();
        deleted |= new File(file.getPath() + "-shm").delete();
        deleted |= new File(file.getPath() + "-wal").delete();
        deleted |= new File(file.getPath() + "-encrypt").delete();

        File dir = file.getParentFile();
        if (null != dir) {
            // Matches by prefix, so im.db-mj followed by any suffix in the same folder is deleted.
            final String prefix = file.getName() + "-mj";
            FileFilter filter = new FileFilter() {
                public boolean accept(File candidate) {
                    return candidate.getName().startsWith(prefix);
                }
            };
            File[] masterJournals = dir.listFiles(filter);
            for (File masterJournal : masterJournals) {
                deleted |= masterJournal.delete();
            }
        }

        // Returns true if at least one file was removed; checkDatabase ignores this value.
        return deleted;
    }

    private static void resetDatabaseState() {
        // all database info has been removed, here we clear the cache states.
        ConversationServiceImpl.resetLoadedFlags();
    }
}
