/*
 * Collects memory figures for an Android app: system-wide totals read from /proc/meminfo through a
 * reflective call, Java and native heap sizes of the current process, and per-process PSS and
 * private-dirty figures from ActivityManager. getMemInfo feeds the string formatters, which report
 * free memory as MemFree plus Buffers plus Cached against MemTotal, in megabytes.
 */
package com.alibaba.doraemon.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;

import java.lang.reflect.Method;

public class MemoryUtil {

    /**
     * Example: if getMemInfo returns {3000, 200, 50, 750}, the result is "1000M/3000M"; if the
     * reflective read failed, every entry is zero and the result is "0M/0M".
     */
    public static String getFreeAndTotalMem() {
        long[] memInfos = getMemInfo();
        return Long.toString(memInfos[1] + memInfos[2] + memInfos[3]) + "M/" + Long.toString(memInfos[0]) + "M";
    }

    public static String getFreeMem() {
        long[] memInfos = getMemInfo();
        return Long.toString(memInfos[1] + memInfos[2] + memInfos[3]) + "M";
    }

    /**
     * Returns {total, used} of the Java heap in kilobytes; shifting right by 10 divides bytes by
     * 1024, so 8,388,608 bytes becomes 8192.
     */
    public static long[] getHeapDalvik() {
        long[] heap = new long[2];
        Runtime rt = Runtime.getRuntime();
        heap[0] = rt.totalMemory() >> 10;
        heap[1] = (rt.totalMemory() - rt.freeMemory()) >> 10;
        return heap;
    }

    /**
     * Returns {size, allocated} of the native heap in kilobytes, in the same order as
     * getHeapDalvik.
     */
    public static long[] getHeapNative() {
        long[] heap = new long[2];
        heap[0] = Debug.getNativeHeapSize() >> 10;
        heap[1] = Debug.getNativeHeapAllocatedSize() >> 10;
        return heap;
    }

    /**
     * Returns {MemTotal, MemFree, Buffers, Cached} in megabytes, in the order of memInfoFields.
     * /proc/meminfo reports kilobytes, so each value is divided by 1024, turning 4,096,000 kB into
     * 4000. readProcLines is looked up by reflection, and on any exception the returned array
     * stays all zeros.
     */
    public static long[] getMemInfo() {
        long[] mInfoSize = new long[4];
        long[] mInfoProc = new long[4];
        mInfoProc[0] = 30; // 1: MemTotal
        mInfoProc[1] = -30; // 2: MemFree
        try {
            Class<?> clazz = Class.forName("android.os.Process");
            Method readProclines = clazz.getMethod("readProcLines", String.class, String[].class, long[].class);
            if (readProclines != null) {
                String[] memInfoFields = new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
                readProclines.invoke(null, MEMORY_INFO, memInfoFields, mInfoProc);
                for (int i = 0; i < mInfoProc.length; i++) {
                    mInfoSize[i] = mInfoProc[i] / 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInfoSize;
    }

    private static final String MEMORY_INFO = "/proc/meminfo";

    /**
     * Returns the process's private dirty memory as {native, dalvik, total}, in the kilobyte units
     * of Debug.MemoryInfo.
     */
    public static long[] getPrivDirty(Application application, int pid) {
        long[] heap = new long[3];
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
        android.os.Debug.MemoryInfo memoryInfo = memoryInfos[0];
        heap[0] = memoryInfo.nativePrivateDirty;
        heap[1] = memoryInfo.dalvikPrivateDirty;
        heap[2] = memoryInfo.getTotalPrivateDirty();
        return heap;
    }

    public static long[] getPSS(Application application, int pid) {
        long[] heap = new long[3];
        // A negative pid skips the ActivityManager query and yields {0, 0, 0}.
        if (pid >= 0) {
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
            android.os.Debug.MemoryInfo memoryInfo = memoryInfos[0];
            heap[0] = memoryInfo.nativePss; // nativePss
            heap[1] = memoryInfo.dalvikPss; // dalvikPss
            heap[2] = memoryInfo.getTotalPss(); // totalPss
        } else {
            heap[0] = 0;
            heap[1] = 0;
            heap[2] = 0;
        }
        return heap;
    }

    public static String getTotalMem() {
        long[] memInfos = getMemInfo();
        return Long.toString(memInfos[0]) + "M";
    }

    /**
     * Returns, in kilobytes, {used Java heap, Java heap size, allocated native heap, native heap
     * size, global allocation size}.
     */
    public static long[] getVM() {
        long[] vm = new long[5];
        vm[0] = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10; // JavaHeap
        vm[1] = Runtime.getRuntime().totalMemory() >> 10; // JavaSize
        vm[2] = Debug.getNativeHeapAllocatedSize() >> 10; // NativeHeap
        vm[3] = Debug.getNativeHeapSize() >> 10; // NativeSize
        vm[4] = Debug.getGlobalAllocSize() >> 10; // DaMemorySize
        return vm;
    }

    /**
     * Formats an array already returned by getMemInfo in the same way as getFreeAndTotalMem,
     * without reading /proc/meminfo again.
     */
    public static String trans2FreeAndTotalMem(long[] memInfos) {
        return Long.toString(memInfos[1] + memInfos[2] + memInfos[3]) + "M/" + Long.toString(memInfos[0]) + "M";
    }
}
