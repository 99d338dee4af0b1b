/*
 * Provides stream helpers: reading a stream fully into a decoded string, copying one stream into
 * another with a pooled buffer, closing quietly, and turning a string into a lowercase hex MD5
 * digest. Failures are logged and replaced by a fallback value, except in copy, which lets an
 * IOException reach the caller.
 */
package com.alibaba.doraemon.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class IOUtils {

    private static final int BUFFER_SIZE = 4096;
    private static final String TAG = "IOUtils";

    /**
     * Reads every byte of is one at a time and decodes the result with the charset named by
     * string. On any exception it logs and returns the empty string, never partial text. The
     * stream is closed in the finally block.
     */
    public static String inputStreamToString(InputStream is, String string) {
        String buf = "";
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(is);
            ByteArrayBuffer btAryBuffer = new ByteArrayBuffer(50);
            int current;
            while ((current = in.read()) != -1) {
                btAryBuffer.append((byte) current);
            }
            buf = EncodingUtils.getString(btAryBuffer.toByteArray(), string);
        } catch (Exception e) {
            Log.e(TAG, "inputStreamToString Exception: " + e.getMessage(), e);
        } finally {
            close(in);
        }
        return buf;
    }

    public static String inputStreamToString(InputStream is) {
        return inputStreamToString(is, "UTF-8");
    }

    /**
     * Copies until end of stream. Neither stream is flushed or closed here, and an IOException
     * propagates after the buffer goes back to the pool.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = null;
        try {
            buffer = ByteArrayPool.getBuf(BUFFER_SIZE);
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } finally {
            ByteArrayPool.returnBuf(buffer);
        }
    }

    /**
     * Ignores null, and logs rather than throws an IOException from close.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exp) {
                Log.e(TAG, "Could not close stream", exp);
            }
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes. A null or empty
     * string, or any digest failure, returns the input unchanged.
     */
    public static String md5(String string) {
        byte[] hash = null;
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            DoraemonLog.d(TAG, "MD5 should be supported");
            return string;
        } catch (UnsupportedEncodingException e) {
            DoraemonLog.d(TAG, "UTF-8 should be supported");
            return string;
        } catch (Exception exp) {
            DoraemonLog.d(TAG, exp.getMessage() + "");
            return string;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10, since 0x0a would otherwise become "a" instead of "0a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
