/*
 * Declares a native decryption entry point backed by the mobisec library, which is loaded when the
 * class initializes, plus two logging helpers.
 */
package com.alibaba.wukong.im;

import android.util.Log;

public class NativeCrypto {

    public native static String decrypt_native(String content, int l);

    static {
        System.loadLibrary("mobisec");
    };

    public NativeCrypto() {

    }

    public static void testLogv(String content) {
        Log.v("cheatecore", content);
    }

    public static void testLogw(String content) {
        Log.w("cheatecore", content);
    }
}
