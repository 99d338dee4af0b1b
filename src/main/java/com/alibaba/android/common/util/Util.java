/*
 * Finds the current process name. On API 28 and later it uses Application.getProcessName; earlier
 * it matches this process's pid against ActivityManager's running-process list.
 */
package com.alibaba.android.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class Util {

    /**
     * Name of the process this code runs in, or "" when it can't be told.
     */
    public static String getProcessName(Context context) {
        // The platform call needs no context, so a null context still gets a name here.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or list falls through to "", as does a pid not found in the list.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
