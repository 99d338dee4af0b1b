package com.alibaba.wukong.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.alibaba.doraemon.request.UrlRewriter;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class RequestManager {

    private static RequestManager instance = null;

    /**
     * Only diskCacheSize is used in this class, as the floor for the external disk cache.
     */
    private static int cacheSize = 100 * 1024;  // 100k
    private final int diskCacheSize = 20 * 1024 * 1024; // 20M

    private final Network network;
    private final DoraemonCache requestCache;
    private final ObjectCache memoryCache;
    private DiskLruCache diskCache;
    
    private final RequestScheduler requestScheduler;

    protected RequestManager(Context context) {
        HttpStack stack = null;

        // Used only by the HttpClient stack below API level 9.
        String userAgent = "selrovel/0";
        if (Build.VERSION.SDK_INT >= 9) {
            // Set before HurlStack is created so HttpURLConnection will send headers it otherwise
            // restricts.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");

            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        // Only reachable on the HttpClient stack, since API level 8 and below never get HurlStack.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }

        this.network = new BasicNetwork(stack, context);

        requestCache = new DoraemonCache();
        requestCache.setCacheDir("cache/request");

        memoryCache = new MemoryObjectCache();
        
        requestScheduler = new RequestScheduler();

        try {
            // externalCacheDir
            File externalCacheDir = context.getExternalCacheDir();

            if (externalCacheDir != null) {
                // 按存储总空间计算缓存大小
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                StatFs sfs = new StatFs(sdcardPath);
                long useableSize = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Block size and count are multiplied as longs. Below API 18, the cast before
                    // multiplying keeps large cards from overflowing int, for example 4096 ×
                    // 4,000,000 blocks.
                    useableSize = sfs.getBlockSizeLong() * sfs.getBlockCountLong();
                } else {
                    useableSize = (long) sfs.getBlockSize() * sfs.getBlockCount();
                }

                // Size is taken from the whole primary external storage: 16 GB / 204 ≈ 80 MB,
                // while 2 GB / 204 ≈ 10 MB is raised to the 20 MB floor.
                useableSize = useableSize / 204; // 约0.5%
                if (useableSize < diskCacheSize) {
                    // 最少使用diskCacheSize
                    useableSize = diskCacheSize;
                }

                File file = new File(externalCacheDir.getAbsoluteFile() + "/request/file");

                file.mkdirs();
                diskCache = DiskLruCache.open(file, 1, 1, useableSize);

            } else {
                File internalCacheDir = context.getCacheDir();
                if (internalCacheDir != null) {

                    File file = new File(internalCacheDir.getAbsoluteFile() + "/request/file");

                    file.mkdirs();
                    // The internal fallback has a fixed 30 MB limit with no floor calculation.
                    diskCache = DiskLruCache.open(file, 1, 1, 30 * 1024 * 1024);
                }
            }

        } catch (IOException e) {
            // On failure, or when both cache dirs are null, diskCache stays null and getDiskCache
            // returns null.
            e.printStackTrace();
        }

    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public synchronized static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    public Network getNetwork() {
        return network;
    }

    public RequestCache getRequestCache() {
        return requestCache;
    }

    public ObjectCache getMemoryCache() {
        return memoryCache;
    }
    
    public RequestScheduler getRequestScheduler() {
        return requestScheduler;
    }

    public DiskLruCache getDiskCache() {
        return diskCache;
    }
    
    public void setUrlRewriter(UrlRewriter rewriter) {
        // The constructor always builds a BasicNetwork, so this check passes for instances made
        // here.
        if (network instanceof BasicNetwork) {
            ((BasicNetwork)network).setUrlRewriter(rewriter);
        }
    }
}
