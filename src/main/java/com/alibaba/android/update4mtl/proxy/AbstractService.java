/*
 * Reads the app's own version name from the package manager and returns the part before the first
 * underscore. It falls back to "0.0.1" when the package lookup fails or no usable name is found.
 */
package com.alibaba.android.update4mtl.proxy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public abstract class AbstractService {


    public String getClientVersion(Context context) {
        String version = "0.0.1";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                // For example, "2.4.1_beta" yields "2.4.1". A name starting with "_" leaves vs[0]
                // empty, so the default is kept.
                if (pi.versionName.contains("_")) {
                    String[] vs = pi.versionName.split("_");
                    if (vs != null && vs.length > 0 && !TextUtils.isEmpty(vs[0])) {
                        version = vs[0];
                    }
                } else {
                    version = pi.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
