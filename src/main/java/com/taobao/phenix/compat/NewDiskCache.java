/*
 * Stores encoded image bytes in a named MultiNBCache block, with a second block (the name plus
 * "Index") used for catalog lookups. open must run with a positive max size. It initializes the
 * shared MultiNBCache under apiCache if needed, configures both blocks and remembers the outcome.
 * Entries are addressed by key plus catalog. get reads into a buffer from Phenix's bytes pool when
 * one exists, and put either streams chunks into a memory item and then commits it, or writes a
 * byte range directly.
 */
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.nbcache.ConfigObject;
import com.taobao.nbcache.MultiNBCache;
import com.taobao.phenix.bytes.BytesPool;
import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.entity.EncodedData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tcommon.core.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NewDiskCache implements DiskCache {
    public static final String PARENT_CACHE_DIR = "apiCache";

    private final String mName;
    private final String mIndexName;

    private volatile int mMaxSize;
    /**
     * Null until open runs; afterwards holds open's result, so later calls return it without
     * configuring again.
     */
    private Boolean mInited;

    public NewDiskCache(String name) {
        mName = name;
        mIndexName = name + "Index";
    }

    @Override
    public void maxSize(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public synchronized boolean open(Context context) {
        Preconditions.checkArgument(mMaxSize > 0, "max size is 0 when opening DiskCache");

        if (mInited != null) {
            return mInited;
        }

        // Set to false before trying, so a failed setup is remembered and later open calls return
        // false without retrying.
        mInited = Boolean.FALSE;

        boolean canInit = MultiNBCache.isInited();

        if (!canInit) {
            canInit = MultiNBCache.init(PARENT_CACHE_DIR, context);
        }

        if (canInit) {
            ConfigObject config = new ConfigObject();
            // Block size is given in whole megabytes: 10485760 bytes gives 10, and anything under
            // 1048576 truncates to 0.
            config.blockSize = mMaxSize / (1024 * 1024);
            config.isCompress = true;
            config.isEncrypt = false;
            config.isRemovable = true;

            ConfigObject indexConfig = new ConfigObject();
            indexConfig.isCompress = false;
            indexConfig.isEncrypt = false;

            // Both the data block and its index block must configure for the cache to count as
            // open; the && skips the index block if the data block fails.
            mInited = MultiNBCache.setBlockConfig(mName, config) && MultiNBCache.setBlockConfig(mIndexName, indexConfig);
        }

        if (mInited) {
            UnitedLog.i("DiskCache", "new-cache init block %s success", mName);
        } else {
            UnitedLog.e("DiskCache", "new-cache init block %s failed", mName);
        }

        return mInited;
    }

    @Override
    public boolean close() {
        // Closes only the data block, and only once open has been attempted.
        return mInited != null && MultiNBCache.closeBlock(mName);
    }

    @Override
    public int[] getCatalogs(String key) {
        return MultiNBCache.getCatalog(mIndexName, key);
    }

    @Override
    public boolean isSupportCatalogs() {
        return true;
    }

    @Override
    public EncodedData get(String key, int catalog) {
        int cacheSize = 0;
        byte[] bytes;

        // The stored key is the key with the catalog number appended, so "abc" with catalog 2
        // becomes "abc2".
        key += catalog;

        BytesPool pool = Phenix.instance().bytesPoolBuilder().build();

        if (pool != null) {
            // Reads into the largest buffer the pool offers; the reported size can exceed that
            // buffer.
            bytes = pool.offerMaxAvailable();
            cacheSize = MultiNBCache.readWithNoEncrypt(mName, key, bytes);

            UnitedLog.d("DiskCache", "new-cache read result %d%s, with pool buffer %dB, redundancy %dB, key=%s",
                    cacheSize, cacheSize < 0 ? " err-code" : "B", bytes.length, bytes.length - cacheSize, key);

            // When the entry is larger than the pooled buffer, that buffer is released and one of
            // the reported size is taken for a second read.
            if (cacheSize > bytes.length) {
                UnitedLog.d("DiskCache", "new-cache pool buffer size(%dB) not enough, take %dB retry, key=%s", bytes.length, cacheSize, key);
                pool.release(bytes);
                bytes = pool.offer(cacheSize);
                cacheSize = MultiNBCache.readWithNoEncrypt(mName, key, bytes);
            }
        } else {
            bytes = MultiNBCache.readWithNoEncrypt(mName, key);
            cacheSize = bytes != null ? bytes.length : 0;
        }

        // A negative size is an error code from the pool-path read, because the direct read yields
        // a length of at least zero; the buffer is released and an empty result is returned.
        if (cacheSize < 0) {
            UnitedLog.i("DiskCache", "new-cache cache size negative %d, invalid cache, reset, key=%s", cacheSize, key);
            pool.release(bytes);
            bytes = null;
            cacheSize = 0;
        }

        return new EncodedData(bytes, 0, cacheSize);
    }

    @Override
    public void clear() {
        MultiNBCache.removeBlock(mIndexName);
        MultiNBCache.removeBlock(mName);
    }

    @Override
    public boolean remove(String key, int catalog) {
        return MultiNBCache.removeCatalog(mName, key, catalog);
    }

    @Override
    public boolean put(String key, int catalog, InputStream stream) {
        try {
            BytesPool pool = Phenix.instance().bytesPoolBuilder().build();
            byte[] buffer;

            if (pool != null) {
                buffer = pool.offer(4096);
            } else {
                buffer = new byte[4096];
            }

            int readLen;

            // Each chunk of up to 4096 bytes is appended to an in-memory item for the key and
            // catalog; nothing is stored until the commit below.
            while ((readLen = stream.read(buffer)) != -1) {
                MultiNBCache.appendMemCatalogCacheItem(mName, key, catalog, buffer, readLen);
            }
        } catch (IOException ie) {
            UnitedLog.e("DiskCache", "new-cache read stream from network error, key=%s, throwable=%s", key, ie);
            return false;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }

        boolean ret = MultiNBCache.commitMemCacheItemIntoCatalogCacheDB(mName, key, catalog, true, -1);

        UnitedLog.d("DiskCache", "new-cache put with input stream, result=%B, key=%s", ret, key);

        // The in-memory item is then addressed by the combined key, so the catalog is appended
        // before it is loaded and released.
        key += catalog;

        MultiNBCache.getCacheDataIntoMemCacheItem(mName, key);
        MultiNBCache.releaseMemCacheItem(mName, key);

        return ret;
    }

    @Override
    public boolean put(String key, int catalog, byte[] buffer, int offset, int length) {
        // A zero offset passes the buffer unchanged and relies on length to bound the write; any
        // other offset copies just that range.
        byte[] data = offset == 0 ? buffer : Arrays.copyOfRange(buffer, offset, offset + length);
        boolean ret = MultiNBCache.writeCatalog(mName, key, catalog, data, length, true, -1);

        UnitedLog.d("DiskCache", "new-cache put result=%B with byte array, bufferLen=%d, dataLen=%d, key=%s", ret, buffer != null ? buffer.length : 0, length, key);

        return ret;
    }

    @Override
    public String toString() {
        return "NewCache(" + Integer.toHexString(hashCode()) + ", name@" + mName + ")";
    }
}
