/*
 * Keeps byte entries as one file per key under the block folder, naming each file by the hex of
 * the key's UTF-8 bytes, or by a UUID with the key stored ahead of the data when the key is long.
 * Writes optionally gzip the data and then call trim, which deletes files by oldest modification
 * time until the folder fits maxBytes. Reads refresh a file's time, so recently read entries
 * survive longest. A map of memory items, shared by the staging, load and release methods, holds
 * byte arrays apart from the files until commit writes one out. write, read, remove and clear
 * synchronize on the instance.
 */
package com.taobao.nbcache;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * One cache block: entries stored as files in the app's cache folder (cacheDir/blockName), the
 * oldest removed once the block passes its size (ConfigObject.blockSize, in MB). Memory items are
 * staged with appendMemCacheItem and written with commitMemCacheItemIntoCacheDB.
 */
public class CacheImp {

    private static final String TAG = "newCache";
    /**
     * Supplies the handle numbers returned by getCacheDataIntoMemCacheItem; it is shared by all
     * blocks in the process and starts at 1.
     */
    private static final AtomicLong HANDLES = new AtomicLong(1);

    private final Context context;
    private final String blockName;
    private final String cacheDir;
    private final ConfigObject config;
    private File dir;
    /**
     * volatile so that a limit set by reSetMaxSize, which runs without the lock, is seen by trim
     * on other threads.
     */
    private volatile long maxBytes;
    private final Map<String, byte[]> memItems = new ConcurrentHashMap<String, byte[]>();

    public CacheImp(Context context, String blockName, String cacheDir, String packageName, ConfigObject config) {
        this.context = context;
        this.blockName = blockName;
        this.cacheDir = cacheDir;
        this.config = config;
        // A block size of zero or less still gives 1 MB; the long factor keeps the product from
        // overflowing int, so 5 becomes 5242880 bytes.
        this.maxBytes = Math.max(1, config.blockSize) * 1024L * 1024L;
    }

    /** No block is ever downgraded in this engine. */
    public static boolean isDownGraded() {
        return false;
    }

    public boolean init() {
        if (context == null) {
            return false;
        }
        dir = new File(new File(context.getCacheDir(), cacheDir), blockName);
        // Returns true when the folder already exists or was made; every file path below is built
        // on dir.
        return dir.isDirectory() || dir.mkdirs();
    }

    private File file(String key) {
        // Example: the key "ab" has UTF-8 bytes 61 62 and is stored as the file "6162".
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        // A hex name past the 255-byte file-name limit can not be created, so such a key is stored
        // under a UUID made from it instead, with the key itself written ahead of the data.
        if (name.length() > 255) {
            // Hex doubles the byte count, so any key over 127 UTF-8 bytes takes this branch; the
            // same key always gives the same UUID, so later reads find the file.
            return new File(dir, UUID.nameUUIDFromBytes(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString());
        }
        return new File(dir, name.toString());
    }

    /** Whether f is named by a UUID (hex names have no '-'), so its key comes before its data. */
    private static boolean keyed(File f) {
        return f.getName().indexOf('-') >= 0;
    }

    private static String keyOf(File f) {
        if (keyed(f)) {
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(f));
                try {
                    return in.readUTF();
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // An unreadable keyed file yields null, which getAllKey passes on as a null entry.
                return null;
            }
        }
        String hex = f.getName();
        // Reverses file(): each pair of hex digits becomes one byte, so "6162" yields "ab".
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public synchronized boolean write(String key, byte[] value, boolean isOverWrite, int compressMode) {
        // A null value becomes length 0 here and is then refused by writeFromBuffer.
        return writeFromBuffer(key, value, value == null ? 0 : value.length, isOverWrite, compressMode);
    }

    public synchronized boolean writeFromBuffer(String key, byte[] value, int length, boolean isOverWrite, int compressMode) {
        if (key == null || value == null) {
            return false;
        }
        File f = file(key);
        // With isOverWrite false, an existing entry is kept unchanged and false is returned.
        if (f.exists() && !isOverWrite) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(f);
            try {
                if (keyed(f)) {
                    // The key is written before any gzip wrapper is added, so read can skip it as
                    // plain bytes before checking for compression.
                    new DataOutputStream(out).writeUTF(key);
                }
                // Only the data after the key is compressed, and only when both the block config
                // and the caller ask for it.
                if (config.isCompress && compressMode != 0) {
                    out = new GZIPOutputStream(out);
                }
                out.write(value, 0, length);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "[CacheImp] write failed: " + e);
            return false;
        }
        // trim runs after each successful write, so the block is back within maxBytes when the
        // method returns.
        trim();
        return true;
    }

    public synchronized byte[] read(String key) {
        File f = key == null ? null : file(key);
        if (f == null || !f.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(f);
            try {
            if (keyed(f)) {
                new DataInputStream(in).readUTF();
            }
            // Compression is detected per file from the gzip magic bytes 1f 8b rather than from a
            // stored flag, so entries written without compression still read back as is.
            if (config.isCompress) {
                in = new java.io.BufferedInputStream(in);
                // BufferedInputStream supports mark, so reset returns the two peeked bytes to the
                // stream.
                in.mark(2);
                int b0 = in.read();
                int b1 = in.read();
                in.reset();
                if (b0 == 0x1f && b1 == 0x8b) {
                    in = new GZIPInputStream(in);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            // Refreshing the time marks the entry as recently used, so trim removes it only after
            // older, unread files.
            f.setLastModified(System.currentTimeMillis());
            return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the entry into buffer if it fits; its length either way (so a caller can retry with a
     * buffer that big), or 0 when absent.
     */
    public int readIntoBuffer(String key, byte[] buffer) {
        byte[] data = read(key);
        // Example: a 10-byte entry and an 8-byte buffer return 10 with nothing copied.
        if (data == null || buffer == null || buffer.length < data.length) {
            return data == null ? 0 : data.length;
        }
        System.arraycopy(data, 0, buffer, 0, data.length);
        return data.length;
    }

    public synchronized boolean remove(String key) {
        File f = key == null ? null : file(key);
        // Returns false when the key is null, the entry is absent or the delete fails.
        return f != null && f.isFile() && f.delete();
    }

    public synchronized boolean clear() {
        File[] files = dir == null ? null : dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= f.delete();
            }
        }
        memItems.clear();
        return ok;
    }

    public boolean close() {
        // Only the memory items are dropped; the files on disk remain.
        memItems.clear();
        return true;
    }

    public String[] getAllKey() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return new String[0];
        }
        String[] keys = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            keys[i] = keyOf(files[i]);
        }
        return keys;
    }

    public boolean reSetMaxSize(int blockSizeMb) {
        if (blockSizeMb <= 0) {
            return false;
        }
        // A smaller limit trims at once; a value of zero or less is refused and the old limit
        // kept.
        maxBytes = blockSizeMb * 1024L * 1024L;
        trim();
        return true;
    }

    public boolean appendMemCacheItem(String key, byte[] value, int length) {
        // length may be shorter than value, so only the first length bytes are staged.
        if (key == null || value == null || length < 0 || length > value.length) {
            return false;
        }
        byte[] old = memItems.get(key);
        // Each call appends to what is already staged: appending "ab" and then 2 bytes of "cdx"
        // stages "abcd".
        byte[] joined = old == null ? Arrays.copyOf(value, length) : concat(old, value, length);
        memItems.put(key, joined);
        return true;
    }

    public boolean commitMemCacheItemIntoCacheDB(String key, boolean isOverWrite, int compressMode) {
        // The staged bytes leave the map before the write, so they are gone even if the write
        // returns false.
        byte[] data = memItems.remove(key);
        return data != null && write(key, data, isOverWrite, compressMode);
    }

    /** Loads the entry into a memory item: {handle, length}, or null when absent. */
    public long[] getCacheDataIntoMemCacheItem(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        // The loaded bytes are stored under the key, not the handle, so releaseMemCacheItem takes
        // the key.
        memItems.put(key, data);
        return new long[] {HANDLES.getAndIncrement(), data.length};
    }

    public boolean releaseMemCacheItem(String key) {
        return memItems.remove(key) != null;
    }

    public byte[] testGetCacheByteArray(String key) {
        byte[] mem = memItems.get(key);
        // A staged or loaded memory item takes precedence over the file for the same key.
        return mem != null ? mem : read(key);
    }

    private static byte[] concat(byte[] a, byte[] b, int bLength) {
        byte[] out = Arrays.copyOf(a, a.length + bLength);
        System.arraycopy(b, 0, out, a.length, bLength);
        return out;
    }

    private void trim() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        // The total counts whole files, so stored keys and compressed sizes count rather than the
        // original data length.
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxBytes) {
            return;
        }
        List<File> byAge = new ArrayList<File>(Arrays.asList(files));
        byAge.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: a 1 MB limit with files of 600 KB, 300 KB and 400 KB from oldest to newest
        // totals 1.3 MB; deleting the 600 KB file leaves 700 KB and the loop stops.
        for (File f : byAge) {
            if (total <= maxBytes) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }
}
