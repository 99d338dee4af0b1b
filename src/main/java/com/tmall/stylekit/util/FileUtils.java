package com.tmall.stylekit.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads style and colour files (UTF-8 text) from the assets or from a path.
 */
public class FileUtils {

    /** The file's text, or null if it can't be read. */
    public static String readAssetsFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        try {
            return read(context.getAssets().open(fileName));
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /** The file's text, or null if it can't be read. */
    public static String readExternalFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            return read(new FileInputStream(path));
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
