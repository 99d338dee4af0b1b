package com.taobao.wireless.security.adapter;

import com.alibaba.wireless.security.open.SecException;

/*
 * Stand-in for the security guard's native library. The native engine is not rebuilt: every
 * command fails with SecException (error code 0xfff, no native library).
 */
public class JNICLibrary {

    public static final int ERROR_NO_NATIVE_LIBRARY = 0xfff;

    private static final JNICLibrary INSTANCE = new JNICLibrary();

    public static JNICLibrary getInstance() {
        return INSTANCE;
    }

    public Object doCommandNative(int command, int[] ints, String[] strings, byte[][] bytes, Object[] objects)
            throws SecException {
        throw new SecException("security guard native library not present (command " + command + ")",
                ERROR_NO_NATIVE_LIBRARY);
    }
}
