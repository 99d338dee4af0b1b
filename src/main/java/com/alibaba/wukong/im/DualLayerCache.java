/*
 * Two-layer cache behind the Cache interface. A ChocolateCache store holds byte-array writes and
 * is checked first on read. A DiskJournal holds streamed writes, each entry with a data stream and
 * a description stream. Both layers are opened lazily by initStorage, on the sdcard when it is
 * mounted and otherwise in the app cache dir, and each is sized from its volume's total space.
 * Reads, streamed writes and removes take a per-key lock around journal access. Each journal entry
 * records whether its stream copy finished, which read and has report as integrity.
 */
package com.alibaba.wukong.im;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.KeyLock;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

public class DualLayerCache implements Cache {

    private final String TAG = "Cache";

    /**
     * Directory to hold the cache.
     */
    private String cacheDir = null;

    /**
     * Sdcard cache factor, defalt is 1.0
     */
    private float sdcardFactor = 1.0f;

    /**
     * App directory cache factor
     */
    private float appCacheFactor = 1.0f;

    /**
     * Divisor applied to the sdcard space to size the cache.
     */
    private final int sdcardDivisor = 200 + 4;

    /**
     * Divisor applied to the app cache directory space to size the cache.
     */
    private final int appDivisor = 400 + 112;

    /**
     * Minimum app directory cache size is 5M.
     */
    private final int minAppCacheSize = 5 * 1024 * 1024;

    /**
     * Minimum sdcard cache size is 20M.
     */
    private final int minSdcardCacheSize = 20 * 1024 * 1024;

    /**
     * Specified Chocolate cache file.
     */
    private final String cacheFileName = "chocolate.cache";

    /**
     * Context, get it in the constructor.
     */
    private Context context;

    /**
     * Opened by initStorage on first use. read, remove, has, getCacheSize and clear check both
     * layers, write checks only store and the stream writes check only journal, so one layer may
     * be open while the other is still null.
     */
    private ChocolateCache store;
    private DiskJournal journal;

    /**
     * Per-key lock held around journal reads, stream writes and journal removal; store calls are
     * made outside it.
     */
    private KeyLock<String> keyLock;

    /**
     * Keeps the application context, which initStorage uses for directories and the process list;
     * no files are opened here.
     */
    public DualLayerCache(Context context) {
        super();

        this.keyLock = new KeyLock<String>();
        this.context = context.getApplicationContext();
    }

    @Override
    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public void setSdcardFactor(float cacheFactor) {
        this.sdcardFactor = cacheFactor;
    }

    @Override
    public void setAppCacheFactor(float appCacheFactor) {
        this.appCacheFactor = appCacheFactor;
    }

    @Override
    public CacheEntity read(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            DoraemonLog.e(TAG, "read key is null");
            return null;
        }

        if ((store == null || journal == null) && !initStorage()) {
            return null;
        }

        ChocolateCache.CacheValue cacheValue = store.get(cacheKey);
        if (cacheValue != null) {
            return new ByteCacheEntity(cacheValue.value, cacheValue.description);
        }

        try {
            keyLock.lock(cacheKey);
            return readEntry(cacheKey);
        } finally {
            keyLock.unlock(cacheKey);
        }
    }

    /*
     * Read entry
     */
    private CacheEntity readEntry(String cacheKey) {
        InputStream edit = null;
        try {
            // Stream 0 of the snapshot is the data and stream 1 is the description record written
            // by writeStream: a flag line "t" or "f", a newline, then the description bytes.
            DiskJournal.Snapshot snapshot = journal.get(cacheKey);
            if (snapshot == null) {
                return null;
            }

            // The returned data stream stays open for the caller to read and close; only the
            // description stream is closed in the finally block below.
            InputStream dataInputStream = new BufferedInputStream(snapshot.getInputStream(0)) {

                @Override
                public synchronized void mark(int readlimit) {
                    // From API 18 the mark limit is capped at the buffer size, and below 18 the
                    // mark always covers the whole buffer, so marklimit never exceeds buf.length.
                    if (Build.VERSION.SDK_INT >= 18) {
                        super.mark(readlimit > buf.length ? buf.length : readlimit);
                    } else {
                        super.mark(buf.length);
                    }
                }

                @Override
                public synchronized void reset() throws IOException {
                    // Clearing pos and count empties the buffer, so the next read refills from a
                    // freshly opened data stream for the same key and a caller can rewind to byte
                    // 0.
                    if (markpos == -1) {
                        pos = 0;
                        count = 0;
                        marklimit = 0;
                        markpos = 0;

                        // no mark set: reopen the entry's data stream from the start
                        this.in.close();
                        this.in = journal.get(cacheKey).getInputStream(0);
                    } else {
                        super.reset();
                    }
                }
            };

            // An empty description stream yields an entity with no description and integrity
            // false; a missing stream or no first line below gives the same result.
            long descriptionLength = snapshot.getLength(1);
            if (descriptionLength <= 0) {
                return new ByteCacheEntity(dataInputStream, null, snapshot.getLength(0), false);
            }

            edit = snapshot.getInputStream(1);
            if (edit == null) {
                return new ByteCacheEntity(dataInputStream, null, snapshot.getLength(0), false);
            }
            BufferedReader descriptionInputStream = new BufferedReader(new InputStreamReader(edit));

            String flag = descriptionInputStream.readLine();
            if (flag == null) {
                return new ByteCacheEntity(dataInputStream, null, snapshot.getLength(0), false);
            }

            byte[] description = null;
            // Subtracts the flag and its newline from the stream length to get the description
            // size. For flag "t" with a 10-byte description the length is 12, so 12 - 1 - 1 = 10;
            // a bare "t\n" gives 0 and a null description.
            long descriptionLen = descriptionLength - flag.getBytes().length - 1;
            if (descriptionLen > 0) {
                // The description is read back as the second line and converted to bytes with the
                // platform charset.
                description = descriptionInputStream.readLine().getBytes();
                // Integrity is true only when the flag is exactly "t".
                return new ByteCacheEntity(dataInputStream, description, snapshot.getLength(0), "t"
                        .equals(flag));
            } else {
                return new ByteCacheEntity(dataInputStream, null, snapshot.getLength(0), "t"
                        .equals(flag));
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (edit != null) {
                try {
                    edit.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean write(String cacheKey, byte[] cacheData, byte[] cacheDescription) {
        if (TextUtils.isEmpty(cacheKey)) {
            DoraemonLog.e(TAG, "wirte key is null");
            return false;
        }

        if (store == null && !initStorage()) {
            return false;
        }

        return store.write(cacheKey, cacheData, cacheDescription);
    }

    @Override
    public boolean wirteHuge(String cacheKey, InputStream cacheData, byte[] cacheDescription) {
        if (TextUtils.isEmpty(cacheKey)) {
            DoraemonLog.e(TAG, "wirteHuge key is null");
            return false;
        }

        return writeStream(cacheKey, cacheData, cacheDescription, false);
    }

    /**
     * Copies cacheData into the journal entry's data stream, either overwriting it or appending to
     * its end. Whenever an editor was obtained, it then rewrites the description stream. Returns
     * true only when the copy ended on -1.
     */
    private boolean writeStream(
            String cacheKey, InputStream cacheData, byte[] cacheDescription, boolean append) {
        if (journal == null && !initStorage()) {
            return false;
        }

        DiskJournal.Editor edit = null;
        OutputStream dataOutputStream = null;
        // A 5 KB pooled buffer, returned to the pool in the finally block on every path.
        byte[] buf = ByteArrayPool.getBuf(5 * 1024);
        int readLen = 0;
        try {
            keyLock.lock(cacheKey);
            edit = journal.edit(cacheKey);

            dataOutputStream = edit.newOutputStream(0, append);

            readLen = cacheData.read(buf);
            // The copy stops on -1 or -255. Only -1 marks the data complete; any other final
            // readLen is written as flag "f".
            while (readLen != -1 && readLen != -255) {
                dataOutputStream.write(buf, 0, readLen);
                readLen = cacheData.read(buf);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The finally block runs before this return. An editor that was opened still gets an
            // "f" description and is committed. If edit itself throws, edit stays null and readLen
            // stays 0, so nothing is committed.
            return false;
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.flush();
                    dataOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            ByteArrayPool.returnBuf(buf);

            // The description record is rewritten on every call, appends included. After an append
            // it holds the flag of the latest copy and only the latest description.
            if (edit != null) {
                OutputStream descriptionOutputStream = null;
                try {
                    descriptionOutputStream = edit.newOutputStream(1, false);

                    if (readLen == -1) {
                        descriptionOutputStream.write("t".getBytes());
                    } else {
                        descriptionOutputStream.write("f".getBytes());
                    }
                    descriptionOutputStream.write('\n');
                    // A null or empty description writes only the flag line, which readEntry turns
                    // into a null description.
                    if (cacheDescription != null && cacheDescription.length > 0) {
                        descriptionOutputStream.write(cacheDescription, 0, cacheDescription.length);
                    }
                    edit.commit();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (descriptionOutputStream != null) {
                        try {
                            descriptionOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Unlocked only after the commit, so read of this key waits until both streams have
            // been written.
            keyLock.unlock(cacheKey);
        }

        if (readLen == -1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean appendHuge(String cacheKey, InputStream cacheData, byte[] cacheDescription) {
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }

        return writeStream(cacheKey, cacheData, cacheDescription, true);
    }

    @Override
    public boolean remove(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            DoraemonLog.e(TAG, "remove key is null");
            return false;
        }

        if (!(store != null && journal != null) && !initStorage()) {
            return false;
        }

        // The journal removal runs whatever the store returned. A layer that does not hold the key
        // counts as removed, as the store reports, so false means a layer failed to remove it.
        boolean result = store.remove(cacheKey);

        try {
            keyLock.lock(cacheKey);

            // A failed journal.remove still counts as success when the key then has no snapshot.
            // An IOException leaves result as the store's answer.
            result = (journal.remove(cacheKey) || journal.get(cacheKey) == null) && result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            keyLock.unlock(cacheKey);
        }
        return result;
    }

    @Override
    public long getCacheSize() {
        // make sure the cache is init
        if ((store != null && journal != null) || initStorage()) {
            return store.getCacheSize() + journal.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean clear() {
        if ((store != null && journal != null) || initStorage()) {
            try {
                // The journal is deleted and reopened with its own directory, app version, value
                // count and max size, so later stream writes still have a journal. If either step
                // throws, the error is printed and the store is still cleared; the return value
                // reflects only store.clear.
                journal.delete();
                // recreate the folder
                journal = DiskJournal.open(journal.getDirectory(), journal.appVersion, journal.valueCount, journal.getMaxSize());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return store.clear();
        }
        return false;
    }

    @Override
    public void close() {
        if (store != null) {
            store.close();
        }

        try {
            if (journal != null) {
                journal.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean has(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            DoraemonLog.e(TAG, "has key is null");
            return false;
        }

        if (!(store != null && journal != null) && !initStorage()) {
            return false;
        }

        boolean result = store.contains(cacheKey, 0);
        if (result) {
            return result;
        }

        CacheEntity cacheEntity = readEntry(cacheKey);
        if (cacheEntity == null) {
            return false;
        }
        try {
            cacheEntity.getCacheData().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cacheEntity.isIntegrity();
    }

    /**
     * Synchronized, so two callers never open the files at once; only a layer not yet open is
     * opened. The sdcard is used when mounted and sdcardFactor is nonzero. Otherwise the app cache
     * dir is used when appCacheFactor is nonzero. Returns true only if both layers are open.
     */
    private synchronized boolean initStorage() {
        String cacheDir = this.cacheDir;
        if (this.cacheDir == null) {
            cacheDir = "";
        }

        String state = Environment.getExternalStorageState();

        // The sdcard is mounted
        if (state != null && state.equals(Environment.MEDIA_MOUNTED) && sdcardFactor != 0) {
            String path = null;

            // >= 2.2
            if (Build.VERSION.SDK_INT >= 8) {
                // Prefers the app's external cache dir and falls back to the external storage root
                // when that is unavailable.
                path = null != context.getExternalCacheDir() ? context.getExternalCacheDir()
                        .getAbsolutePath() : null;

                if (TextUtils.isEmpty(path)) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            } else {
                path = null != Environment.getExternalStorageDirectory() ? Environment
                        .getExternalStorageDirectory().getAbsolutePath() : null;
            }

            StatFs sfs;

            long cacheSize = 0;
            try {
                sfs = new StatFs(path);
                if (Build.VERSION.SDK_INT >= 18) {
                    cacheSize = sfs.getBlockSizeLong() * sfs.getBlockCountLong();
                } else {
                    cacheSize = (long) sfs.getBlockSize() * sfs.getBlockCount();
                }
                // Total volume bytes times the factor, divided by 204. An 8 GiB volume at factor
                // 1.0 gives 8589934592 / 204 = 42107522 bytes, which is above the 20 MiB floor
                // applied next.
                cacheSize = (long) (cacheSize * sdcardFactor / sdcardDivisor);
            } catch (IllegalArgumentException e) {
                // If StatFs rejects the path, cacheSize stays 0 and the floor below raises it to
                // 20971520.
                e.printStackTrace();
            }

            cacheSize = (cacheSize < minSdcardCacheSize ? minSdcardCacheSize : cacheSize);

            // 在sdcard上创建二级缓存文件，包括chocolate文件和分片文件
            File cache = new File(path, cacheDir);

            String cachePath = resolveProcessCacheFile(context, cache.getAbsolutePath(),
                    cacheFileName);

            try {
                if (store == null) {
                    // The store size is cast to int, while the journal gets five times cacheSize,
                    // e.g. 210537610 bytes for the 8 GiB example. Each layer is opened only if
                    // still null, so a retry after a partial failure keeps the layer that opened.
                    store = ChocolateCache.open(cachePath, (int) cacheSize);
                }
                if (journal == null) {
                    // App version 1 and two values per entry, which are the data and description
                    // streams that readEntry reads.
                    journal = DiskJournal.open(cache, 1, 2, 5 * cacheSize);
                }
            } catch (VerifyError e) {
                // A VerifyError or IOException leaves that layer null, so the method returns false
                // and the next call tries again.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // application cache dir
        else if (appCacheFactor != 0 && context.getCacheDir() != null) {
            String path = context.getCacheDir().getAbsolutePath();
            StatFs sfs = new StatFs(path);

            long cacheSize = 0;
            try {
                if (Build.VERSION.SDK_INT >= 18) {
                    cacheSize = sfs.getBlockSizeLong() * sfs.getBlockCountLong();
                } else {
                    cacheSize = (long) sfs.getBlockSize() * sfs.getBlockCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // App dir sizing uses divisor 512 and a 5 MiB floor. A 2 GiB volume at factor 1.0
            // gives 2147483648 / 512 = 4194304 bytes, which the floor raises to 5242880.
            cacheSize = (long) (cacheSize * appCacheFactor / appDivisor);
            cacheSize = (cacheSize < minAppCacheSize ? minAppCacheSize : cacheSize);

            // 在context.getCacheDir()目录上创建二级缓存文件，包括chocolate文件和分片文件
            File cache = new File(path, cacheDir);

            // 如果是多进程，则文件名要隔离
            String cachePath = resolveProcessCacheFile(context, cache.getAbsolutePath(),
                    cacheFileName);

            try {
                if (store == null) {
                    store = ChocolateCache.open(cachePath, (int) cacheSize);
                }
                if (journal == null) {
                    journal = DiskJournal.open(cache, 1, 2, 5 * cacheSize);
                }
            } catch (VerifyError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // result
        return store != null && journal != null;
    }

    /**
     * Places the store file in a subdirectory named after the current process, found by matching
     * this pid in the running process list, so each process gets its own store file. The journal
     * directory is not split this way. If the pid is not listed, the file sits directly in path.
     */
    private String resolveProcessCacheFile(Context context, String path, String fileName) {
        // 如果是多进程，则文件名要隔离
        int myPid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfosList = mActivityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfosList.size(); i++) {
            if (procInfosList.get(i).pid == myPid) {
                String cProcessName = procInfosList.get(i).processName;
                return new File(new File(path, cProcessName), fileName).getAbsolutePath();
            }
        }

        return new File(path, fileName).getAbsolutePath();
    }

}
