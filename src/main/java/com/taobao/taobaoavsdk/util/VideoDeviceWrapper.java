/*
 * Decides whether this phone must decode video in software by checking its manufacturer and model
 * against a fixed list. The first call builds the key and caches the answer; later calls reuse it.
 */
package com.taobao.taobaoavsdk.util;

import android.os.Build;

public class VideoDeviceWrapper {
    private static final String TAG = "VideoDeviceWrapper";
    /** 软编码机型：厂商&机型 **/
    private static String[] cpuEncodeDevices = {
            "meizu&m353",
            "meizu&m351",
            "meizu&m040",
            "samsung&gt-n7100",
            "samsung&gt-n7100t",
            "samsung&gt-n7102",
            "samsung&gt-n7105",
            "samsung&gt-n7105t",
            "samsung&gt-n7108",
            "samsung&gt-n7108d",
            "samsung&sm-g9209",
    };

    /**
     * Entries are lower-case "manufacturer&model" keys, matching how useCpuDecode builds its
     * device string.
     */
    private static String[] cpuDecodeDevices = {
            "samsung&gt-n7100",
            "samsung&gt-n7100t",
            "samsung&gt-n7102",
            "samsung&gt-n7105",
            "samsung&gt-n7105t",
            "samsung&gt-n7108",
            "samsung&gt-n7108d",
    };
    /**
     * Null means the check has not run yet; after the first call it holds the cached answer.
     */
    private static Boolean needUseCpuDecode = null;

    public static boolean useCpuDecode(){
        if (needUseCpuDecode == null) {
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            String device = manufacturer+"&"+model;
            // For example, "samsung" and "GT-N7100" give "samsung&gt-n7100", which is in the list.
            device = device.toLowerCase();
            needUseCpuDecode = CompareUtils.strInIgnoreCase(device, cpuDecodeDevices);
        }
        // Logs on every call, including calls answered from the cached value.
        Logger.D(TAG, "useCpuDecode: "+ needUseCpuDecode);
        return needUseCpuDecode;
    }
}
