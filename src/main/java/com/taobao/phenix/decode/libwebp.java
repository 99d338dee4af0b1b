package com.taobao.phenix.decode;

import android.graphics.Bitmap;

/**
 * The native WebP decoder's entry points (in the library that WebPBitmapHelper loads). They are
 * only called once that library has loaded and its self-test passed.
 */
public class libwebp {

    /** The self-test of the loaded library. */
    public static native boolean testLibraryLoaded();

    /** Whether nativePtr holds the address and length of WebP data in native memory. */
    public static native boolean isNativeInfoCorrect(long[] nativePtr);

    /** {width, height, hasAlpha (0/1)} of the WebP data. */
    public static native int[] getWebPInfo(byte[] data, long[] nativePtr);

    /** Decodes into reuse if given (and large enough), else into a new bitmap. */
    public static native Bitmap WebPDecode(int[] config, byte[] data, long[] nativePtr, Bitmap reuse);
}
