/*
 * Stores each key's bytes in one file, named by StringHelper.signutf8 of the key, inside a folder
 * of the app's cache directory; catalog arguments are ignored. open() must succeed before get,
 * put, remove and clear do anything, and close() only forgets the folder. Each successful put runs
 * trim(), which deletes files with the oldest modification time first. A get resets the file's
 * modification time, so eviction follows last use. Methods that touch the folder synchronize on
 * the instance.
 */
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.entity.EncodedData;
import com.taobao.phenix.impl.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache of one file per key (no catalogs: every size of a key shares one entry) in a folder
 * under the app's cache directory. Past maxSize bytes, the least recently used files go first.
 */
public class NonCatalogDiskCache implements DiskCache {

    private static final String DEFAULT_DIR = "phenix_image_cache";
    /**
     * 20 << 20 is 20 MB (20,971,520 bytes).
     */
    private static final int DEFAULT_MAX_SIZE = 20 << 20;

    private final String mDirName;
    private File mDir;
    private int mMaxSize = DEFAULT_MAX_SIZE;

    public NonCatalogDiskCache() {
        this(DEFAULT_DIR);
    }

    public NonCatalogDiskCache(String dirName) {
        mDirName = dirName;
    }

    @Override
    public void maxSize(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public synchronized boolean open(Context context) {
        // Once open, further calls return true without needing a context. If the folder can't be
        // made, the cache stays closed and open() returns false.
        if (mDir == null && context != null) {
            File dir = new File(context.getCacheDir(), mDirName);
            if (dir.isDirectory() || dir.mkdirs()) {
                mDir = dir;
            }
        }
        return mDir != null;
    }

    @Override
    public synchronized boolean close() {
        // The files stay on disk; get, put and remove fail until open() succeeds again.
        mDir = null;
        return true;
    }

    @Override
    public int[] getCatalogs(String key) {
        return null;
    }

    @Override
    public boolean isSupportCatalogs() {
        return false;
    }

    private File fileOf(String key) {
        // The same key always maps to the same file, so a put for any catalog replaces the one
        // entry of that key.
        return new File(mDir, StringHelper.signutf8(key));
    }

    @Override
    public synchronized EncodedData get(String key, int catalog) {
        if (mDir == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer starts at the file's length, so a whole read usually needs no
                // regrowth.
                ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
                copy(in, out);
                byte[] bytes = out.toByteArray();
                // This marks the entry as recently used so that trim() deletes it later than files
                // that are read less often.
                file.setLastModified(System.currentTimeMillis());
                return new EncodedData(bytes, 0, bytes.length);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            UnitedLog.e("DiskCache", "read error=%s, key=%s", e, key);
            return null;
        }
    }

    @Override
    public synchronized void clear() {
        // Only the files go; the folder and the open state are kept.
        File[] files = mDir == null ? null : mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public synchronized boolean remove(String key, int catalog) {
        // Returns false when the cache is closed or the key has no file.
        return mDir != null && fileOf(key).delete();
    }

    @Override
    public synchronized boolean put(String key, int catalog, InputStream stream) {
        if (mDir == null) {
            return false;
        }
        File file = fileOf(key);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                copy(stream, out);
            } finally {
                out.close();
                stream.close();
            }
        } catch (IOException e) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            file.delete();
            UnitedLog.e("DiskCache", "write error=%s, key=%s", e, key);
            return false;
        }
        // The new file is the newest, so trim() deletes it last, and only if it alone is over the
        // limit after every older file is gone.
        trim();
        return true;
    }

    @Override
    public synchronized boolean put(String key, int catalog, byte[] buffer, int offset, int length) {
        if (mDir == null) {
            return false;
        }
        File file = fileOf(key);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(buffer, offset, length);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            UnitedLog.e("DiskCache", "write error=%s, key=%s", e, key);
            return false;
        }
        trim();
        return true;
    }

    /**
     * For example, with a 20 MB limit and files of 12, 6 and 5 MB from oldest to newest, the total
     * is 23 MB. Only the 12 MB file is deleted, which leaves 11 MB.
     */
    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= mMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= mMaxSize) {
                break;
            }
            total -= file.length();
            file.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until end of stream. It closes neither stream; its callers do
        // that.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
