/*
 * Provides static file helpers: reading a whole file into memory, copying or appending one file to
 * another, password-based encryption of a byte array, recursive deletion and size measurement,
 * storage checks and two compressors. The reader and copier borrow a 5 KB buffer from
 * ByteArrayPool and hand it back in a finally block, so the pool gets it back after both success
 * and failure. Errors caught inside these methods are reported as null, false or the unchanged
 * input rather than thrown.
 */
package com.alibaba.doraemon.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class FileUtils {

    /**
     * Used both to derive the key and to obtain the cipher, so the two match; anything decrypting
     * the output must use the same name.
     */
    private static final String ALGORITHM = "PBEWithMD5AndDES";

    /**
     * Prefix that isLocalFile strips to turn a file URI into a plain path.
     */
    public static final String FILE_SCHEME = "file://";

    /**
     * Reads the whole file into memory by copying 5 KB chunks into a growing byte stream. It
     * returns null on any exception or error, including an OutOfMemoryError for a file too large
     * for the heap, and an empty array for an empty file.
     */
    public static byte[] readFile(File sourceFile) {
        FileInputStream streamIn;
        BufferedInputStream bis;
        final ByteArrayOutputStream outSteam;
        streamIn = null;
        byte[] result = null;
        byte[] temp;

        bis = null;
        outSteam = new ByteArrayOutputStream();
        temp = null;

        try {
            streamIn = new FileInputStream(sourceFile);
            bis = new BufferedInputStream(streamIn);
            // Borrowed from the pool, so it must be returned in the finally block below whether
            // reading succeeds or not.
            temp = ByteArrayPool.getBuf(5 * 1024);
            int couter = 0;
            while (true) {
                couter = bis.read(temp);
                if (couter == -1)
                    break;
                outSteam.write(temp, 0, couter);
            }
            // Reached only after read reports end of stream (-1); a read error jumps to the catch,
            // so partial content is never returned.
            result = outSteam.toByteArray();
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            ByteArrayPool.returnBuf(temp);

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }

            try {
                outSteam.close();
            } catch (IOException exp) {
                exp.printStackTrace();
            }

            if (streamIn != null) {
                try {
                    streamIn.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
        }
        return result;

    }

    /**
     * Encrypts src with a key derived from pwd and returns 8 random salt bytes followed by the
     * ciphertext. A null password or any cipher failure gives null. Because the salt is new on
     * each call, encrypting the same input twice yields different output.
     */
    public static byte[] encrypt(byte[] src, String pwd) {
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream fis = null;
        byte[] data = null;
        bos = new ByteArrayOutputStream();
        fis = new ByteArrayInputStream(src);
        try {
            // Create/use a PBE Cipher
            PBEKeySpec pbeKeySpec = new PBEKeySpec(pwd.toCharArray());
            SecretKeyFactory keyFac = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);

            // The salt is written unencrypted at the start of the output, so a decryptor reads the
            // first 8 bytes as salt and must also use the iteration count of 100.
            byte[] salt = new byte[8];
            SecureRandom random = new SecureRandom();
            random.nextBytes(salt);
            int iterationCount = 100;
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterationCount);
            Cipher pbeCipher = Cipher.getInstance(ALGORITHM);
            // Initialize PBE Cipher with key and parameters
            pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

            bos.write(salt);
            // Input is fed through update in 64-byte pieces. update may hold bytes back until a
            // full cipher block is ready and then returns null, hence the null check.
            int amount = 64;
            byte[] buffer = new byte[amount];
            int bytesRead = -1;
            while ((bytesRead = fis.read(buffer)) != -1) {
                byte[] out = pbeCipher.update(buffer, 0, bytesRead);
                if (out != null)
                    bos.write(out);
            }
            // doFinal emits the held-back bytes plus padding. For example, a 100-byte input gives
            // 104 cipher bytes, a multiple of the 8-byte DES block, so the result is 112 bytes
            // including the salt.
            byte[] rs = pbeCipher.doFinal();
            if (rs != null)
                bos.write(rs);
            bos.flush();
        } catch (Exception e) {
            data = null;
            return data;
        } finally {
            try {
                fis.close();
                bos.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // Reached only when no exception occurred; closing a ByteArrayOutputStream keeps its
        // contents, so this still returns all written bytes.
        data = bos.toByteArray();
        return data;
    }

    /**
     * Overwrites targetFile rather than appending to it.
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        return copyFile(sourceFile, targetFile, false);
    }

    /**
     * Copies sourceFile into targetFile, truncating the target first unless append is true. It
     * returns false on any exception or error, and in that case the target may already hold part
     * of the data.
     */
    public static boolean copyFile(File sourceFile, File targetFile, boolean append) {
        FileInputStream streamIn = null;
        BufferedInputStream bis = null;
        FileOutputStream fileOut = null;
        BufferedOutputStream out = null;
        try {
            streamIn = new FileInputStream(sourceFile);
            bis = new BufferedInputStream(streamIn);
            fileOut = new FileOutputStream(targetFile, append);
            out = new BufferedOutputStream(fileOut);
            byte[] temp = null;
            int couter = 0;
            int num = 0;
            try {
                temp = ByteArrayPool.getBuf(5 * 1024);
                while (true) {
                    couter = bis.read(temp);
                    if (couter == -1)
                        break;
                    out.write(temp, 0, couter);
                    num++;
                    // Forces buffered bytes to the file after every fifth chunk (about 25 KB), in
                    // addition to the flush at the end.
                    if (num % 5 == 0) {
                        out.flush();
                    }
                }
                // Pushes out whatever the last chunks left in the buffered stream before the
                // method can report success.
                out.flush();
            } finally {
                ByteArrayPool.returnBuf(temp);
            }

        } catch (Exception e) {
            DoraemonLog.e("FileUtils", "Exception e::" + e.getMessage());
            return false;
        } catch (Throwable e) {
            DoraemonLog.e("FileUtils", "copyFile ::" + e);
            return false;
        } finally {
            // Each stream is closed in its own try so that one failed close does not skip the
            // others. Closing out also closes fileOut, so the later close repeats it.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
            if (streamIn != null) {
                try {
                    streamIn.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Deletes a file, or a directory depth-first by removing every child before the directory
     * itself. It stops at the first child that cannot be deleted and returns false, leaving the
     * rest in place. It also returns false when a directory's listing cannot be read.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A directory can be deleted only once it is empty, which the loop above ensures.
        return dir.delete();
    }

    /**
     * Returns the bytes available to apps on the filesystem holding dir, computed as block size
     * times available block count.
     */
    public static long getUsableSpace(String dir) {
        StatFs stat = new StatFs(dir);
        // The long getters exist from API 18. On older systems the int results are widened before
        // multiplying, since, for example, 4096-byte blocks times 1,000,000 blocks is
        // 4,096,000,000, beyond the int range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
    }

    /**
     * Returns a file's length, or the recursive total of all files beneath a directory. A null or
     * missing path gives 0, and a directory whose listing cannot be read adds nothing.
     */
    public static long getFileSize(File dir) {
        long size = 0;
        if (dir != null && dir.exists()) {
            if (dir.isFile()) {
                size = dir.length();
            } else {
                File[] list = dir.listFiles();
                if (list != null) {
                    for (File f : list) {
                        size += getFileSize(f);
                    }
                }
            }
        }
        return size;
    }

    /**
     * Accepts a plain path or a file URI and reports whether it names an existing file or
     * directory; null or empty gives false.
     */
    public static boolean isLocalFile(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        if (path.startsWith(FILE_SCHEME))
            path = path.replace(FILE_SCHEME, "");
        return FileUtils.isExist(path);
    }

    /**
     * True only for read-write mounted external storage; a read-only mount or a missing card gives
     * false.
     */
    public static boolean isCanUseSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * A null or empty path gives false without touching the file system.
     */
    public static boolean isExist(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        return new File(filePath).exists();
    }

    /**
     * Gzip-compresses the array in memory. close writes the gzip trailer, so the bytes are read
     * only after it. On IOException the input is returned uncompressed.
     */
    @Deprecated
    public static byte[] zip(byte[] data) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(os);
            gzipOutputStream.write(data);
            gzipOutputStream.close();
            return os.toByteArray();
        } catch (IOException e) {
            return data;
        }
    }

    /**
     * Writes a one-entry ZIP archive of f, with the entry named after f without its directories,
     * to f's path plus .gz, replacing any file already there. It returns the new file on success
     * and f itself on any failure, so callers detect failure by comparing the result with f.
     */
    @Deprecated
    public static File zipFile(File f) {
        File outFile = null;
        try {
            outFile = new File(f.getAbsolutePath() + ".gz");
        } catch (Exception e) {
            return f;
        }

        FileOutputStream fis = null;
        ZipOutputStream outzip = null;
        FileInputStream fi = null;
        BufferedInputStream origin = null;
        try {
            if (outFile.exists())
                outFile.delete();
            // If createNewFile reports false, no archive is written and f is returned.
            boolean stat = outFile.createNewFile();

            if (stat) {
                int bufSize = 2 * 1024;
                fis = new FileOutputStream(outFile);

                outzip = new ZipOutputStream(new BufferedOutputStream(fis));
                byte[] data = new byte[bufSize];
                int count;
                fi = new FileInputStream(f);
                origin = new BufferedInputStream(fi, bufSize);

                ZipEntry entry = new ZipEntry(f.getName());
                outzip.putNextEntry(entry);
                while ((count = origin.read(data, 0, bufSize)) != -1) {
                    outzip.write(data, 0, count);
                }
                // Closing outzip finishes the entry and writes the archive's central directory, so
                // the file is complete only after this call.
                origin.close();
                outzip.close();
                fis.close();
                return outFile;
            } else {
                return f;
            }
        } catch (Exception e) {
            // On failure every stream opened so far is closed; IOUtils.close skips the ones that
            // are still null.
            IOUtils.close(origin);
            IOUtils.close(fi);
            IOUtils.close(outzip);
            IOUtils.close(fis);
            return f;
        }
    }

}
