package com.taobao.phenix.common;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * The pipeline's native helper library (pins bitmap pixels in ashmem). Where the library can't
 * be loaded, isLoadedSuccess() is false and the callers keep to the Java paths.
 */
public class NdkCore {

    private static final String LIBRARY = "phxcore";
    private static boolean sLoaded;

    static {
        try {
            System.loadLibrary(LIBRARY);
            sLoaded = true;
        } catch (Throwable e) {
            sLoaded = false;
        }
    }

    public static boolean isLoadedSuccess() {
        return sLoaded;
    }

    public static String getCpuType() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    public static native void nativePinBitmap(Bitmap bitmap);

    /** Pins the bitmap's pixels and writes their address into pixelsAddr[0]. */
    public static native void nativePinBitmapWithAddr(Bitmap bitmap, long[] pixelsAddr);
}
