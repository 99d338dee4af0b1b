/*
 * Tracks whether the app is visible and in the foreground, in one lazily created shared instance.
 * The visible count and the foreground flag change only when callers use the increase, decrease
 * and status methods. The static isAppOnForeground(Context) instead queries the system's
 * running-process list directly.
 */
package com.taobao.ishopping.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class IShoppingCommon {

    private static final String TAG = "IShoppingCommon";

    private int mVisibleCount = 0;
    private boolean mIsAppOnForeground;

    private static IShoppingCommon sInstance;

    /**
     * Creates the instance on first call; the null check is repeated under the class lock so that
     * two callers racing past the first check create only one.
     */
    public static IShoppingCommon getInstance() {
        if (sInstance == null) {
            synchronized (IShoppingCommon.class) {
                if (sInstance == null) {
                    sInstance = new IShoppingCommon();
                }
            }
        }
        return sInstance;
    }

    public boolean isAppOnForeground() {
        return mIsAppOnForeground;
    }

    public void onAppStatusChanged(boolean isOnForeground) {
        mIsAppOnForeground = isOnForeground;
    }

    /**
     * The count is not clamped: an unmatched decrease can take it below zero, and isAppVisible
     * then stays false until enough increases bring it back above zero.
     */
    public void decreaseVisibleCount() {
        mVisibleCount--;
    }

    public void increaseVisibleCount() {
        mVisibleCount++;
    }

    public boolean isAppVisible() {
        return mVisibleCount > 0;
    }

    /**
     * Returns true when any running process whose name equals the package name has
     * IMPORTANCE_FOREGROUND. A null process list or any exception gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        boolean isAppOnForground = false;
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    mActivityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isAppOnForground = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAppOnForground;
    }


}
