/*
 * Keeps one process-wide disk cache of JPEG images in an interactsdk directory. It is opened
 * lazily on each save if it is missing or closed, or if its directory has vanished. saveBitmap
 * writes through the cache and returns the stored file's path. closeCache, clearCache and
 * flushCache each queue an AsyncTask that runs the operation under a shared lock. The directory is
 * chosen by usable space, and the cache is opened with the app's version code and a 30 MB size
 * argument.
 */
package com.taobao.interact.publish.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import com.taobao.guang.publish.utils.Logger;

public class DiskLruCacheUtils {

    /**
     * Shared by all callers. It is null until the first successful open, and closeCacheInternal
     * sets it back to null after a successful close.
     */
    private static DiskLruCache mDiskLruCache;
    private static File mDiskCacheDir;
    /**
     * Each entry holds a single value at this index, matching the value count of 1 passed to open.
     */
    private static final int DISK_CACHE_INDEX = 0;
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static final int COMPRESS_QUALITY = 80;
    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_FLUSH = 1;
    private static final int MESSAGE_CLOSE = 2;
    private static final String TAG = "DiskLruCacheUtils";
    private static final String FILE_FORMAT = ".jpg";
    private static final String DIR = "interactsdk";
    private static final int DEFAULT_DISK_CACHE_SIZE = 30 * 1024 * 1024;
    /**
     * Guards only close, clear and flush. checkDiskCacheInit synchronizes on the class instead,
     * and the write in saveBitmap takes neither lock.
     */
    private static Object mLockObj = new Object();

    /**
     * Writes the bitmap as JPEG at quality 80, keyed by MD5Utils.encrypt of the given key. Returns
     * null when the cache is unavailable, no editor is available for that key, or the write fails;
     * otherwise returns the entry file's absolute path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String key) {
        checkDiskCacheInit(context);
        if (mDiskLruCache == null) {
            return null;
        }
        // The transformed key is reused for the path lookup at the end, so the edit and the lookup
        // address the same entry.
        key = MD5Utils.encrypt(key);
        OutputStream out = null;
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskLruCache.edit(key);
            if (editor == null) {
                return null;
            }
            out = editor.newOutputStream(DISK_CACHE_INDEX);
            // When compress returns false the entry is aborted instead of committed, so the cache
            // does not receive a partial image.
            if (bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, out)) {
                editor.commit();
            }else{
                editor.abort();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            abortQuietly(editor);
            return null;
        }catch(Exception e){
            e.printStackTrace();
            abortQuietly(editor);
            return null;
        } finally {
            // The stream is closed on every path, including after a commit. Errors from close are
            // ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
        return mDiskLruCache.getCacheFileByKey(key, DISK_CACHE_INDEX).getAbsolutePath();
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
     * open the disk cache if it is missing, closed, or its directory is gone
     */
    private synchronized static void checkDiskCacheInit(Context context) {
        // mDiskLruCache is only non-null after mDiskCacheDir has been assigned, so the exists
        // check never sees a null directory.
        if (mDiskLruCache == null || mDiskLruCache.isClosed() || !mDiskCacheDir.exists()) {
            mDiskCacheDir = getCacheDir(context);
            Logger.i("diskCacheDir = " + mDiskCacheDir);
            try {
                mDiskLruCache = DiskLruCache.open(mDiskCacheDir, getAppVersion(context), 1,
                        DEFAULT_DISK_CACHE_SIZE, FILE_FORMAT);
            } catch (IOException e) {
                // A failed open only logs and leaves mDiskLruCache as it was. If no cache was ever
                // opened, saveBitmap then returns null.
                e.printStackTrace();
            }
        }
    }

    /**
     * choose the cache dir for the application
     */
    private static File getCacheDir(Context context) {
        /**
         * if the first cache dir has less usable space than the cache size,
         * fall back to the second one
         */
        File diskCacheDir = createNewFile(StorageUtils.getCacheDirectory(context), DIR);
        // If the first directory has less than 30 MB usable, the directory from
        // getCacheDirectory(context, false) is used instead, and its space is not checked.
        if (getUsableSpace(diskCacheDir) < DEFAULT_DISK_CACHE_SIZE) {
            diskCacheDir = createNewFile(StorageUtils.getCacheDirectory(context, false), DIR);
        }
        return diskCacheDir;
    }

    /**
     * create the new cache dir file
     */
    private static File createNewFile(File dir, String cacheDir) {
        File rootFile = new File(dir, cacheDir);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        return rootFile;
    }

    /**
     * get the version code of the application
     *
     * @return 0 if the package name can not be found
     */
    public static int getAppVersion(Context context) {
        int version = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * get the usable free space
     */
    @TargetApi(9)
    public static long getUsableSpace(File path) {
        if (Utils.hasGingerbread()) {
            Log.e(TAG, "UsableSpace = " + path.getUsableSpace());
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Casting each factor to long avoids int overflow. For example, 4096-byte blocks times
        // 1,000,000 available blocks is 4,096,000,000, which is beyond int's range.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    /**
     * These three methods return at once and the work runs later on AsyncTask's default executor,
     * so callers cannot tell when it finished or whether it succeeded.
     */
    public static void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    public static void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public static void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    private static void closeCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                        // The field is cleared only after a successful close, so the next save
                        // reopens the cache through checkDiskCacheInit.
                        mDiskLruCache = null;
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    public static void clearCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                try {
                    // If delete leaves the cache closed, the isClosed check in checkDiskCacheInit
                    // reopens it on the next save.
                    mDiskLruCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void flushCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs one cache operation off the calling thread, chosen by the integer code in params[0].
     * Unknown codes do nothing.
     */
    protected static class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            // params[0] must be an Integer. The public wrappers pass the MESSAGE_ constants, which
            // autobox.
            switch ((Integer) params[0]) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    closeCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                default:
                    break;
            }
            return null;
        }
    }
}
