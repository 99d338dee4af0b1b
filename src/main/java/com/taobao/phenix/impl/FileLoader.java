/*
 * Reads a local file path fully into memory and wraps the bytes in an ImageResponse, reporting 200
 * for usable data and -1 otherwise. The async variant runs the synchronous load on the caller's
 * thread and hands the result to the callback.
 */
package com.taobao.phenix.impl;

import android.util.Log;

import com.taobao.phenix.intf.ILoader;
import com.taobao.phenix.intf.Phenix;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class FileLoader implements ILoader {
    private static final int EXPECTED_LEN = 1;

    @Override
    public ImageResponse loadImage(String url, int bizCode, Map<String, String> header) {
        Log.d(Phenix.NEW_TAG, "load image from local file :" + url);
        FileInputStream fis = null;
        ByteArrayOutputStream outputStream = null;
        byte[] buffer = new byte[1024 * 8];
        // Starts as a one-byte placeholder, so a failed read still returns a non-null array of
        // length EXPECTED_LEN, which the final check rejects.
        byte[] data = new byte[EXPECTED_LEN];
        try {
            fis = new FileInputStream(url);
            outputStream = new ByteArrayOutputStream(fis.available());
            int realLen;
            while ((realLen = fis.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, realLen);
            }
            data = outputStream.toByteArray();
        } catch (Exception e) {
            Log.e("file", "Unable to read file: " + e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }

        // Needs more than EXPECTED_LEN bytes: an empty file gives length 0 and a one-byte file
        // gives length 1, and both give -1.
        return (data != null && data.length > EXPECTED_LEN) ? new ImageResponse(200, data) : new ImageResponse(-1, data);
    }

    @Override
    public void asyncLoadImage(String url, int bizCode, Map<String, String> header, ImageResponseCallback callback) {
        callback.onResponse(loadImage(url, bizCode, header));
    }
}
