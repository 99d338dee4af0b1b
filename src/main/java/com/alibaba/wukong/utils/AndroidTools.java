/*
 * Reads app facts for the running context: the version name, which is cached after the first
 * successful lookup, plus the package name, a manifest meta-data string and free space on the data
 * partition. Lookup failures are caught and printed, and the method returns an empty string or
 * null instead of throwing. isCompatibleApiLevel gates the storage query and is also used by other
 * helpers.
 */
package com.alibaba.wukong.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class AndroidTools {
    /**
     * Version cache shared by all callers; empty means not yet loaded, so a failed or null lookup
     * leaves it empty and the next call queries the package manager again.
     */
    private static String mVersion = "";

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(mVersion)) {
            return mVersion;
        }

        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            mVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mVersion;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // If the manifest has no meta-data the Bundle is null and this throws, so the catch
            // returns null; a missing key also yields null.
            return metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Helper method for determining if the device supports a minimum <code>apiLevel</code>.
     *
     * @param apiLevel API level to check against.
     * @return true if the current device's API level is greater than or equal to apiLevel, false otherwise.
     */
    public static boolean isCompatibleApiLevel(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * 可使用的内部容量
     * @return 数据分区剩余空间,单位为Byte
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getAvailableInternalSize() {
        // Environment.getDataDirectory is the internal data partition, so the result is free space
        // for app data.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long result;
        // From API 18 the byte count comes directly; earlier both values are widened to long
        // before multiplying, e.g. 1,000,000 blocks × 4096 = 4,096,000,000, which would overflow
        // an int.
        if (isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            result = stat.getAvailableBytes();
        } else {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            result = availableBlocks * blockSize;
        }
        return result;
    }
}
