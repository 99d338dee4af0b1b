/*
 * Package and activity lookups, plus a static holder for an app-wide Context. getAppGlobalContext
 * returns null until setAppGlobalContext has been called. Two version lookups differ in their
 * fallback: one gives a readable placeholder, the other an empty string.
 */
package com.taobao.ishopping.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class AppUtil {
    /**
     * Holds whatever context was last set; null until setAppGlobalContext runs.
     */
    static Context sAppGlobalContext;

    public static void setAppGlobalContext(Context context) {
        sAppGlobalContext = context;
    }

    public static Context getAppGlobalContext() {
        return sAppGlobalContext;
    }

    /**
     * 判断手机上是否安装特定的APP
     */
    public static boolean isApkInstall(Context context, String pkgName) {
        // Scans every installed package and compares names case-insensitively, so the cost grows
        // with the number of installed apps. A null pkgName matches nothing and returns false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(pkgName))
                return true;
        }
        return false;
    }

    /**
     * 校验某个应用是否安装
     */
    public static boolean checkApkExist(Context context, String uri) {
        // A null or empty name returns false without asking the package manager.
        if (uri == null || "".equals(uri))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an absent package.
            // GET_UNINSTALLED_PACKAGES also finds apps that were uninstalled but kept their data.
            context.getPackageManager()
                    .getApplicationInfo(uri,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkActivityDestroy(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists only from API 17, and the SDK check short-circuits
            // before that call on older versions, where only isFinishing counts. Non-Activity
            // contexts always give false.
            boolean isDestroy = (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()));
            return isDestroy;
        }
        return false;
    }

    /**
     * 获取APP版本号
     */
    public static String getAppVersionName(Context context) {
        // The placeholder "未知" (unknown) is returned when context is null, the lookup throws, or
        // versionName is empty.
        String appVersion = "未知";
        if (context == null)
            return appVersion;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            if (!TextUtils.isEmpty(info.versionName)) {
                appVersion = info.versionName;
            }
        } catch (Exception e) {
            LogTimber.e("get app version name failed", e.getMessage());
        }
        return appVersion;
    }

    /**
     * 获取本地软件版本号名称
     */
    public static String getVersionName(Context ctx) {
        // Returns "" only when the package is not found. If the package has no versionName,
        // pi.versionName is null and that null is returned.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
