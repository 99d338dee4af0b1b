package com.alibaba.wukong.im;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils2 {

    /**
     * Closes a closeable (null is allowed); a failure is logged and swallowed when swallowIOException
     * is true, thrown otherwise.
     */
    public static void close(Closeable closeable, boolean swallowIOException) throws IOException {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (!swallowIOException) {
                throw e;
            }
            Log.w("IOUtils2", "IOException thrown while closing Closeable.", e);
        }
    }
}
