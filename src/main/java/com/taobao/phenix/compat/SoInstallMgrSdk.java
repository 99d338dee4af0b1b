package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.common.UnitedLog;

/**
 * Installs the pipeline's native libraries: loads the named library of the app; true if it
 * could be loaded.
 */
public class SoInstallMgrSdk {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean initSo(String libName, int version) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            UnitedLog.w("SoInstall", "load %s (version %d) failed: %s", libName, version, e);
            return false;
        }
    }
}
