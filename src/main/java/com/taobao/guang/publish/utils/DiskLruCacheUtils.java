/*
 * Stores bitmaps as PNG entries in a process-wide DiskLruCache keyed by the MD5 of a URI, and
 * returns the entry file's path. saveBitmap lazily opens or reopens the cache through
 * checkDiskCacheInit, which picks a directory with at least 30 MB free and versions the cache with
 * the app's versionCode. closeCache, clearCache and flushCache run on an AsyncTask and lock the
 * same class monitor as the synchronized static methods, so they never overlap a save. After a
 * close the reference is null, and the next save reopens the cache.
 */
package com.taobao.guang.publish.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import com.taobao.interact.publish.utils.DiskLruCache;
import com.taobao.interact.publish.utils.MD5Utils;
import com.taobao.interact.publish.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class DiskLruCacheUtils {

    private static final String TAG = "DiskLruCacheUtils";

    /**
     * 30 MB is 1024 × 1024 × 30 = 31,457,280 bytes. It is used both as the cache's size limit and
     * as the free-space threshold when choosing a directory.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 30;

    /**
     * PNG is lossless, so Bitmap.compress ignores this quality value for it.
     */
    private static final int COMPRESS_QUALITY = 80;

    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * The cache is opened with one value per entry, so 0 is the only valid index.
     */
    private static final int DISK_CACHE_INDEX = 0;

    private static DiskLruCache mDiskLruCache;

    private static final String DIR = "interactsdk";

    private static File mDiskCacheDir;

    private static Object mLockObj = DiskLruCacheUtils.class;

    private static final String FILE_FORMAT = ".png";

    /**
     * Returns the entry's absolute path even when compress failed and the edit was aborted, and
     * also after any exception. It returns null only when the cache could not be opened or no
     * editor was obtained.
     */
    public synchronized static String saveBitmap(Context context, Bitmap bitmap, String uri) {
        checkDiskCacheInit(context);
        if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
            return null;
        }
        // The same URI yields the same key, so saving it again replaces that entry.
        final String key = MD5Utils.encrypt(uri);
        OutputStream out = null;
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskLruCache.edit(key);
            if (editor != null) {
                out = editor.newOutputStream(DISK_CACHE_INDEX);
                if(bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, out)) {
                    editor.commit();
                } else {
                    editor.abort();
                }
                return mDiskLruCache.getCacheFileByKey(key, DISK_CACHE_INDEX).getAbsolutePath();
            } else {
                System.out.println("editor == null");
            }

        } catch (IOException e) {
            e.printStackTrace();
            abortQuietly(editor);
            return mDiskLruCache.getCacheFileByKey(key, DISK_CACHE_INDEX).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            abortQuietly(editor);
            return mDiskLruCache.getCacheFileByKey(key, DISK_CACHE_INDEX).getAbsolutePath();
        } finally {
            // The stream is closed in finally, so the close also runs after the early returns in
            // the try and catch blocks.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    private static void abortQuietly(DiskLruCache.Editor editor) {
        if (editor != null) {
            try {
                editor.abort();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Guarded by the class lock. Close, clear and flush lock mLockObj, which is the same class lock.
     */
    private synchronized static void checkDiskCacheInit(Context context) {
        // Reopens when the cache was never opened, is closed, or its directory is gone.
        // mDiskCacheDir is assigned before any open, so it is set whenever mDiskLruCache is. An
        // IOException from open is only printed, and saveBitmap's null/closed check then decides
        // what happens.
        if(mDiskLruCache == null || mDiskLruCache.isClosed() || !mDiskCacheDir.exists()) {
            mDiskCacheDir = getCacheDir(context);
            Logger.i("diskCacheDir = " + mDiskCacheDir);
            try {
                // The value count of 1 matches DISK_CACHE_INDEX, and the versionCode is passed as
                // the cache version.
                mDiskLruCache = DiskLruCache.open(mDiskCacheDir, getAppVersion(context), 1, DEFAULT_DISK_CACHE_SIZE, FILE_FORMAT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取磁盘缓存的目录
     *
     * @return whether external storage or internal storage directory depending on
     * preference and availability
     */
    private static File getCacheDir(Context context) {
        // 先判断配置包含外部时外部存储器是否可用,不可用则使用内部存储器
        File diskCacheDir = createNewFile(StorageUtils.getCacheDirectory(context), DIR);
        // Falls back to the directory StorageUtils returns for false when the first choice has
        // less than 30 MB usable. The fallback is used without checking its own space.
        if (getUsableSpace(diskCacheDir) < DEFAULT_DISK_CACHE_SIZE) {
            diskCacheDir = createNewFile(StorageUtils.getCacheDirectory(context, false), DIR);
        }
        return diskCacheDir;
    }

    /**
     * 创建新的文件夹
     *
     * @param directory   存储目录
     * @param newFileName 新的文件夹名字
     */
    private static File createNewFile(File directory, String newFileName) {
        // The mkdirs result is not checked; the caller gets the File either way.
        File dir = new File(directory, newFileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取应用程序版本号，作为缓存文件的版本
     */
    public static int getAppVersion(Context context) {
        // Stays 0 when the package lookup fails.
        int appVersion = 0;
        PackageInfo mPackageInfo = null;
        try {
            mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * @param path 一般传入的是文件夹的路径
     * @description：该方法是api 9新增的方法，可以获取剩余空间
     */
    @TargetApi(9)
    public static long getUsableSpace(File path) {
        // On API 9 and later File.getUsableSpace is used. Older devices multiply the StatFs block
        // size by the available blocks in long, so large volumes don't overflow int; for example,
        // 4096 × 10,000 = 40,960,000 bytes.
        if (Utils.hasGingerbread()) {
            Log.e(TAG, "UsableSpace = " + path.getUsableSpace());
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    public static void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    public static void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public static void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    private static final int MESSAGE_CLEAR = 0;

    private static final int MESSAGE_FLUSH = 1;

    private static final int MESSAGE_CLOSE = 2;

    protected static class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            // params[0] must be one of the MESSAGE_ constants boxed as an Integer; any other value
            // does nothing.
            switch ((Integer) params[0]) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    closeCacheInternal();
                    break;
            }
            return null;
        }
    }

    /**
     * The reference is cleared only after a successful close. If close throws, the reference stays
     * set, and isClosed decides whether checkDiskCacheInit reopens the cache.
     */
    private static void closeCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                        mDiskLruCache = null;
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Skipped when the cache is null or closed. The reference is kept, so the next save reopens
     * the cache through checkDiskCacheInit if the cache reports closed or its directory is gone.
     */
    public static void clearCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                try {
                    mDiskLruCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void flushCacheInternal() {
        synchronized (mLockObj) {
            // Unlike clear, this checks only for null, not isClosed.
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
