package com.taobao.interact.publish.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the picker keeps its files: the app's cache on external storage when mounted, else the
 * internal cache.
 */
public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = getExternalCacheDir(context);
        }
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
