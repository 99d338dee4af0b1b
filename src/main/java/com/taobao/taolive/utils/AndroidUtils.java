/*
 * Reports whether the device's primary ABI string names armeabi-v7a, and returns false when the
 * ABI is empty.
 */
package com.taobao.taolive.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Android相关工具方法
 */
public class AndroidUtils {
    /**
     * 判断是否是armv7的CPU
     */
    public static boolean isArmV7CpuType() {
        return !TextUtils.isEmpty(Build.CPU_ABI) && Build.CPU_ABI.contains("armeabi-v7a");
    }
}
