/*
 * Byte-level file helpers: copy between paths or streams, delete one file or everything under a
 * directory, read a whole file or asset into memory, and write a byte array to a path. Most errors
 * are swallowed, so callers learn of a failure only through a null or false result, or not at all.
 * readFile and readFileFormAsset both read through toByteArray, which closes the stream it is
 * given. The path-based copyFile opens both streams and delegates to the stream-based one.
 */
package com.taobao.ishopping.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    
    /**
     * 拷贝文件
     * 
     * @param sour
     * @param dest
     */
    public static void copyFile(String sour, String dest) {
        // Both streams are declared outside the try so finally can close whichever one was opened.
        // On success they are closed a second time there, which has no effect on an already closed
        // file stream.
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(sour);
            out = new FileOutputStream(dest);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Uses a 1024-byte buffer and neither flushes nor closes either stream; IOExceptions reach the
     * caller.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
    
    /**
     * 删除文件
     * 
     * @param filePath
     */
    public static void deleteFile(String filePath) {
        // Nothing happens when the file is missing, and the result of delete is ignored.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
    
    /**
     * 删除所有文件
     * 
     * @param dirPath
     */
    public static void deleteAllFile(String dirPath) {
        // listFiles returns null when the path is not a readable directory, so that case deletes
        // the path itself as a single file. Otherwise subdirectories are emptied recursively and
        // then removed, and the top directory is kept: for "/a" holding "/a/b/c.txt", c.txt and b
        // are deleted and "/a" remains.
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            dir.delete();
        } else {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    FileUtils.deleteAllFile(files[i].getAbsolutePath());
                    files[i].delete();
                } else {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Read the file from the given path and return the bytes read from the file
     * 
     * @param path the file path
     * @return byte array
     */
    public static byte[] readFile(String path) {
        // Returns null for a null path, a missing file, or any read error.
        byte[] bytes = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                InputStream in = null;
                try {
                    in = new FileInputStream(file);
                    // toByteArray already closes the stream; the close in finally then has no
                    // effect.
                    bytes = toByteArray(in);
                } catch (Exception e) {
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * 从InputStream中生成字节数组 并自动关闭InputStream
     * 
     * @param input
     * @return
     * @throws IOException
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        // Reads the whole stream into memory in 1024-byte chunks until read returns -1. The input
        // is closed in finally even when reading throws.
        byte[] buffer = new byte[1024];
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int num = 0;
            while ((num = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, num);
            }
            byte[] b = output.toByteArray();
            output.flush();
            output.close();
            return b;
        } finally {
            input.close();
        }
    }

    /**
     * Write data to a file
     * 
     * @param path the file path
     * @param data data
     * @return boolean
     */
    public static boolean writeFile(String path, byte[] data) {
        // FileOutputStream truncates an existing file and needs the parent directory to exist. A
        // null argument or any IOException gives false.
        boolean result = false;
        if (path != null && data != null) {
            File file = new File(path);
            if (file != null) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    out.write(data);
                    out.flush();
                    result = true;
                } catch (IOException e) {
                    result = false;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                }
            }
        }
    
        return result;
    }

    /**
     * 从本地Asset读取文件
     * 
     * @param context
     * @param filePath
     * @return
     */
    public static String readFileFormAsset(Context context, String filePath){
        // The asset stream is closed by toByteArray, and its bytes are decoded as UTF-8. Any
        // failure prints the stack trace and returns null.
        String result = null;
        try {
            InputStream in = context.getResources().getAssets().open(filePath);
            byte[] buffer = toByteArray(in);
            result = new String(buffer,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
}
