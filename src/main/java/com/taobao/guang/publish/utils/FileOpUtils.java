package com.taobao.guang.publish.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small text files of the effect screen (the sticker cache) in the app's files directory.
 */
public class FileOpUtils {

    private static final String CHARSET = "UTF-8";

    /** The path of a file of that name in the app's files directory. */
    public static String generateFileName(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    public static void writeFile(String fileName, String content) throws IOException {
        OutputStream out = new FileOutputStream(fileName);
        try {
            out.write(content.getBytes(CHARSET));
        } finally {
            out.close();
        }
    }

    /** The file's text, or null when there is no such file. */
    public static String readFile(String fileName) throws IOException {
        File file = new File(fileName);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }

    /** Removes the file; a missing file (or a null name) is no error. */
    public static void deleteFile(String fileName) throws IOException {
        if (fileName == null) {
            return;
        }
        File file = new File(fileName);
        if (file.exists() && !file.delete()) {
            throw new IOException("can't delete " + fileName);
        }
    }
}
