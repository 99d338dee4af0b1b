/*
 * File helpers for the publish flow. They copy single assets, whole asset folders and plain files;
 * delete files one at a time or in background batches; clear temporary mp4 files; split video
 * paths; and check external storage state and free space. The copy methods share copyStream,
 * report success as a boolean instead of throwing, and close both streams in finally even after a
 * failure.
 */
package com.taobao.ishopping.ishopping_publish_core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    static final String TAG = "FileUtils";


    /**
     * Free-space threshold in megabytes for isAvaiableSpace.
     */
    private static final int AVAIABLE_SPACE_SIZE = 50;


    public static class ExtensionFilter implements FilenameFilter {

        /**
         * Stores the dot-prefixed form so accept matches a real extension: "mp4" becomes ".mp4",
         * which accepts "a.mp4" but not "amp4".
         */
        public final String _DotExtension;

        public ExtensionFilter(String extension) {
            _DotExtension = "." + extension;
        }

        public boolean accept(File dir, String name) {
            return name.endsWith(_DotExtension);
        }
    }


    /**
     * Copies one asset into the destination folder under the asset's last path segment, creating
     * the folder if needed. Returns false if the folder cannot be created or any IOException
     * occurs.
     */
    public static boolean copyAssets(Context pContext, String pAssetFilePath, String pDestDirPath) {
        AssetManager assetManager = pContext.getAssets();
        File dirs = new File(pDestDirPath);
        if (!dirs.exists()) {
            if (!dirs.mkdirs()) {
                return false;
            }
        }
        boolean success = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(pAssetFilePath);
            String newFileName = pAssetFilePath;
            // For example, "fonts/a.ttf" is saved as "a.ttf", while a name with no slash is kept
            // as is.
            if (pAssetFilePath.indexOf("/") != -1) {
                int endIndex = pAssetFilePath.lastIndexOf("/");
                newFileName = pAssetFilePath.substring(endIndex + 1);
            }
            File outFile = new File(pDestDirPath, newFileName);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            out.flush();
            success = true;
        } catch (IOException e) {
            // copy failed, success stays false
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return success;
    }


    /**
     * Copies every entry listed under the asset folder into the target folder, skipping names that
     * already exist there, so existing files are never overwritten. The first IOException returns
     * false, and files already copied stay in place.
     */
    public static boolean copyDirectiory(Context context, String sourceDirectoryPath, String targetDirectoryPath) {
        File file = new File(targetDirectoryPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }
        AssetManager assetManager = context.getAssets();
        boolean success = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            String[] pAssetFileName = assetManager.list(sourceDirectoryPath);
            File outFile;
            for (int k = 0; k < pAssetFileName.length; k++) {
                outFile = new File(targetDirectoryPath, pAssetFileName[k]);
                if (!outFile.exists()) {
                    in = assetManager.open(sourceDirectoryPath + "/" + pAssetFileName[k]);
                    out = new FileOutputStream(outFile);
                    copyStream(in, out);
                    out.flush();
                    // Each pair of streams is closed and nulled inside the loop, so the finally
                    // block only closes the pair that was open when a failure happened.
                    out.close();
                    out = null;
                    in.close();
                    in = null;
                }
            }
            success = true;
        } catch (IOException e) {
            // copy failed, success stays false
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return success;
    }

    /**
     * Treats a missing path, or a path that is a directory, as nothing to delete and returns true.
     * Returns false only for a null path or a failed delete.
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        } else {

            File file = new File(filePath);

            if (file.exists() && file.isFile()) {
                return file.delete();
            } else {
                return true;
            }


        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 16 KB chunks and writes only the bytes actually read, so a short last chunk is
        // not padded.
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Copies a plain file, creating missing parent folders first; an existing destination is
     * truncated and overwritten. Any IOException, including a missing source, yields false.
     */
    public static boolean copyFile(String srcFileName, String desFileName) {
        InputStream in = null;
        OutputStream out = null;
        try {

            File srcFile = new File(srcFileName);
            in = new FileInputStream(srcFile);
            File outFile = new File(desFileName);
            File outFileParent = outFile.getParentFile();
            if (outFileParent != null && !outFileParent.exists()) {
                // The mkdirs result is ignored; if it fails, opening the output throws and the
                // method returns false.
                outFileParent.mkdirs();
            }
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            out.flush();
            return true;
        } catch (IOException e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return false;
    }

    /**
     * Deletes only regular files named temp_*.mp4 directly inside the folder, without recursing
     * into subfolders. Any exception is swallowed.
     */
    public static void clearTempFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (!file.isDirectory()) {
                        String name = file.getName();
                        if (name.endsWith(".mp4") && name.startsWith("temp_")) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the file name without its extension; for example, "/sdcard/v/abc.mp4" gives "abc".
     * Empty or null input gives null.
     */
    public static String getVideoVid(String to) {
        if (TextUtils.isEmpty(to)) {
            return null;
        }

        return to.substring(to.lastIndexOf("/") + 1, to.lastIndexOf("."));
    }

    /**
     * Returns the folder part including the trailing slash; for example, "/sdcard/v/abc.mp4" gives
     * "/sdcard/v/", and a path without a slash gives "".
     */
    public static String getVideoDir(String to) {
        if (TextUtils.isEmpty(to)) {
            return null;
        }

        return to.substring(0, to.lastIndexOf("/") + 1);
    }

    public static boolean checkExtenExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            return true;
        }
        return false;
    }

    /**
     * Wraps each path in a File and hands the array to the File overload.
     */
    public static void asyncBatchDelete(String... list) {
        File[] file_list = new File[list.length];
        for (int i = 0; i < file_list.length; i++) {
            file_list[i] = new File(list[i]);
        }
        asyncBatchDelete(file_list);
    }

    /**
     * Deletes the files off the calling thread in an AsyncTask. Per-file results are ignored and
     * no completion is reported.
     */
    public static void asyncBatchDelete(File... list) {
        new AsyncTask<File, Void, Void>() {

            @Override
            protected Void doInBackground(File... params) {
                for (File f : params) {
                    f.delete();
                }
                return null;
            }
        }.execute(list);
    }

    /**
     * Uses mkdir, so only the last path segment is created and its parent must already exist.
     */
    public static void isDirExist(String path) {
        if (!TextUtils.isEmpty(path)) {
            File outPutFile = new File(path);
            if (!outPutFile.exists() || !outPutFile.isDirectory()) {
                outPutFile.mkdir();
            }
        }


    }

    /**
     * 判断存储空间
     */
    public static boolean isAvaiableSpace() {

        boolean ishasSpace = false;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // The multiplication is done in long before converting to megabytes; for example,
            // 1,000,000 free blocks of 4096 bytes gives 4,096,000,000 / 1,048,576 = 3906 MB.
            long availableSpare = (blocks * blockSize) / (1024 * 1024);


            // The check is strictly greater, so exactly 50 MB counts as not enough; unmounted
            // storage also returns false.
            if (availableSpare > AVAIABLE_SPACE_SIZE) {
                ishasSpace = true;
            } else {
                ishasSpace = false;
            }
        }


        return ishasSpace;
    }


}
