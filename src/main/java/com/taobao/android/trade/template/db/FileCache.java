/*
 * Keeps an LRU index of cached files in a SQLite table keyed by id, recording each file's path,
 * size and last access time. store inserts or replaces an entry and then trims, while lookup
 * refreshes a hit's access time and removes rows whose file has vanished. Both methods are
 * synchronized on the instance, so one cache object serializes its database work. deleteFiles is a
 * static reset of a directory and a database.
 */
package com.taobao.android.trade.template.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 文件缓存：数据库记下每个 id 对应的文件、大小和最近使用时间；总大小超过容量时，
 * 先删除最久未用的文件
 */
public class FileCache {

    private static final String TABLE = "file_cache";
    private static final String C_ID = "id";
    private static final String C_PATH = "path";
    private static final String C_SIZE = "size";
    private static final String C_ACCESS = "last_access";

    private final SQLiteOpenHelper mHelper;
    /**
     * A byte budget that is compared with the sum of recorded sizes, not with the directory's
     * actual contents.
     */
    private final long mCapacity;

    public static class CacheEntry {
        public final String id;
        public final File cacheFile;
        public final long size;

        CacheEntry(String id, File cacheFile, long size) {
            this.id = id;
            this.cacheFile = cacheFile;
            this.size = size;
        }
    }

    public FileCache(Context context, File rootDir, String dbName, long capacity) {
        mCapacity = capacity;
        // Schema version 1 with an empty onUpgrade; the table is created on the first
        // getWritableDatabase call.
        mHelper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + C_ID + " TEXT PRIMARY KEY, " + C_PATH + " TEXT, "
                        + C_SIZE + " INTEGER, " + C_ACCESS + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 查找 id 的缓存文件；记录存在但文件已不在时删除记录并返回 null
     */
    public synchronized CacheEntry lookup(String id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{C_PATH, C_SIZE}, C_ID + "=?", new String[]{id}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            File file = new File(cursor.getString(0));
            // A row whose file was removed outside the cache is dropped here, so the caller sees a
            // miss.
            if (!file.exists()) {
                db.delete(TABLE, C_ID + "=?", new String[]{id});
                return null;
            }
            // A hit refreshes last_access, which moves the entry to the front of trim's
            // newest-first order.
            ContentValues values = new ContentValues();
            values.put(C_ACCESS, System.currentTimeMillis());
            db.update(TABLE, values, C_ID + "=?", new String[]{id});
            // The size returned is the one recorded at store time, not the file's current length.
            return new CacheEntry(id, file, cursor.getLong(1));
        } finally {
            cursor.close();
        }
    }

    public synchronized void store(String id, File file) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(C_ID, id);
        values.put(C_PATH, file.getAbsolutePath());
        values.put(C_SIZE, file.length());
        values.put(C_ACCESS, System.currentTimeMillis());
        // CONFLICT_REPLACE overwrites an existing row with the same id, so storing twice leaves a
        // single entry with the newer path, size and time.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        trim(db);
    }

    private void trim(SQLiteDatabase db) {
        long total = 0;
        // Walks rows from newest to oldest, adding up sizes; once the running total passes
        // mCapacity, every later row is evicted, both file and record. For example, with capacity
        // 100 and sizes 40, 50, 30 in that order, the totals are 40, 90 and 120, so only the
        // oldest entry goes. A just-stored file is counted first, so if it alone exceeds the
        // capacity it is evicted as well.
        Cursor cursor = db.query(TABLE, new String[]{C_ID, C_PATH, C_SIZE}, null, null, null, null, C_ACCESS + " DESC");
        try {
            while (cursor.moveToNext()) {
                total += cursor.getLong(2);
                if (total > mCapacity) {
                    new File(cursor.getString(1)).delete();
                    db.delete(TABLE, C_ID + "=?", new String[]{cursor.getString(0)});
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * 删除缓存目录下的文件和索引数据库
     */
    public static void deleteFiles(Context context, File rootDir, String dbName) {
        // listFiles returns null when rootDir is missing or is not a directory; only direct
        // children are deleted.
        File[] files = rootDir == null ? null : rootDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        context.deleteDatabase(dbName);
    }
}
