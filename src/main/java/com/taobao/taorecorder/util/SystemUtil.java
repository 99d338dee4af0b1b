package com.taobao.taorecorder.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Device checks of the recorder: the native encoder needs an ARM CPU, and low-memory devices are
 * not offered recording.
 */
public class SystemUtil {

    public static boolean isArmV7CpuType() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("armeabi-v7a".equals(abi) || "arm64-v8a".equals(abi)) {
                return true;
            }
        }
        return false;
    }

    /** Models on which recording is known not to work; none is known here. */
    public static boolean isSpecialMobileType() {
        return false;
    }

    public static boolean isLowPhone(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** Models whose camera rejects a focus mode change; none is known here. */
    public static boolean isMobileInFocusModeBlackList() {
        return false;
    }

    /** Models that draw the minimum-time notice animation wrongly; none is known here. */
    public static boolean isErrorAnimationMobile() {
        return false;
    }
}
