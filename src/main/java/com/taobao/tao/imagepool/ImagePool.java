/*
 * Drives loading under one lock. schedule() fills up to three download slots by asking the groups,
 * highest priority first, for their next image. start() answers at once from a loaded handler,
 * joins a running download of the same URL as a waiter, or launches a new one. onDownloaded()
 * frees the slot, decodes outside the lock, caches the handler, feeds the outcome to the
 * requesting group and every waiter, then schedules again.
 */
package com.taobao.tao.imagepool;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.taobao.util.TaoLog;

import com.taobao.phenix.decode.WebPBitmapHelperImp;
import com.taobao.tao.imagepool.utility.IBitmapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The image pool: groups (ImageGroupBase) hand it the images to load, by group priority, a few
 * at a time; it downloads each (ANetImageDownloader), decodes it (the request's BitmapCreator,
 * else the WebP-aware helper, else BitmapFactory), keeps it in an LRU memory cache and tells the
 * group's listener. Handlers handed out by getImageHandler are counted until released.
 */
public class ImagePool {

    private static final String TAG = "TaoSdk.ImgPool";
    /**
     * Cap on mRunning's size, so at most three different URLs download at once; a request for a
     * URL already downloading waits instead of taking a slot.
     */
    private static final int MAX_RUNNING = 3;
    /** feedImage result of a failed download that is not retried. */
    public static final int FAIL_NO_REPEAT = -2;

    /** Pattern of the image CDN's URLs (from Init); downloads warn about other URLs. */
    public static Pattern m_picPattern;

    private static ImagePool sInstance;

    /**
     * Set by Init, or else taken from the first added group that has a context.
     */
    private Application mContext;
    private String mUserAgent;
    private final List<ImageGroupBase> mGroups = new ArrayList<>();
    /**
     * Set through groupPriorityChanged; priorityOf prefers it over the group's own getPriority(),
     * and it is dropped with the group.
     */
    private final Map<ImageGroupBase, Integer> mPriorities = new HashMap<>();
    /**
     * One downloader per URL in flight; an entry leaves when its download ends or is cancelled,
     * which frees a slot.
     */
    private final Map<String, IImageDownloader> mRunning = new HashMap<>();
    /** The groups (and their indexes) that asked for a URL while its download ran. */
    private final Map<String, Map<ImageGroupBase, Integer>> mWaiters = new HashMap<>();
    private final IBitmapHelper mBitmapHelper = new WebPBitmapHelperImp();
    private ImagePoolPrinter mDebugPrinter;
    /**
     * Budget in bytes: an eighth of the heap limit, capped at 16 MiB; a 64 MiB heap gives 8 MiB, a
     * 512 MiB heap gives 16 MiB.
     */
    private final LruCache<String, ImageHandler> mCache = new LruCache<String, ImageHandler>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16L << 20)) {
        @Override
        protected int sizeOf(String key, ImageHandler value) {
            Bitmap bitmap = value.getBitmap();
            // Weighs an entry by its bitmap's bytes, so a 100-row bitmap with 400-byte rows costs
            // 40,000; a handler without a bitmap still counts 1.
            return bitmap == null ? 1 : Math.max(1, bitmap.getRowBytes() * bitmap.getHeight());
        }
    };

    public static synchronized ImagePool instance() {
        if (sInstance == null) {
            sInstance = new ImagePool();
        }
        return sInstance;
    }

    /**
     * @param ua the user agent of the downloads
     * @param ia the pattern of the image CDN's URLs, or null
     */
    public synchronized void Init(Context context, String ua, String ia) {
        mContext = (Application) context.getApplicationContext();
        mUserAgent = ua;
        // A null or empty ia clears the pattern instead of compiling it.
        m_picPattern = ia == null || ia.length() == 0 ? null : Pattern.compile(ia);
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    Resources getResources() {
        return mContext != null ? mContext.getResources() : Resources.getSystem();
    }

    public ImagePoolPrinter getDebugPrinter() {
        return mDebugPrinter;
    }

    public void setDebugPrinter(ImagePoolPrinter printer) {
        mDebugPrinter = printer;
    }

    synchronized void addGroup(ImageGroupBase group) {
        // Only fills a missing context, so a group's context never replaces the one Init set.
        if (mContext == null && group.m_context != null) {
            mContext = group.m_context;
        }
        // Adding a group twice keeps one entry but still runs a scheduling pass.
        if (!mGroups.contains(group)) {
            mGroups.add(group);
            sortGroups();
        }
        schedule();
    }

    public synchronized void removeGroup(ImageGroupBase group) {
        mGroups.remove(group);
        // The override goes with the group, so a re-added group starts from its own priority.
        mPriorities.remove(group);
    }

    /** The group now loads at newPriority; while it pauses, its priority is lowered. */
    public synchronized void groupPriorityChanged(ImageGroupBase group, int oldPriority, int newPriority) {
        mPriorities.put(group, newPriority);
        sortGroups();
        schedule();
    }

    private void sortGroups() {
        Collections.sort(mGroups, new Comparator<ImageGroupBase>() {
            @Override
            public int compare(ImageGroupBase a, ImageGroupBase b) {
                // Descending order: with priorities 2 and 5, compare(2-group, 5-group) gives 3, so
                // the 5-group sorts first.
                return priorityOf(b) - priorityOf(a);
            }
        });
    }

    private int priorityOf(ImageGroupBase group) {
        Integer priority = mPriorities.get(group);
        return priority != null ? priority : group.getPriority();
    }

    public ImageHandler _createImageHandler(String url, int cachePolicy) {
        return _createImageHandler(url, cachePolicy, null);
    }

    public synchronized ImageHandler _createImageHandler(String url, int cachePolicy, BitmapCreator creator) {
        ImageHandler cached = mCache.get(url);
        // A loaded cached handler is shared; otherwise a fresh unloaded one is made, which enters
        // the cache only after its download succeeds. Neither is counted.
        return cached != null && cached.isLoaded() ? cached : new ImageHandler(url, cachePolicy, creator);
    }

    /** The handler of the loaded image of url, counted until released; null if not loaded. */
    public synchronized ImageHandler getImageHandler(String url, int cachePolicy, BitmapCreator creator) {
        return getImageHandlerInMemory(url);
    }

    public synchronized ImageHandler getImageHandlerInMemory(String url) {
        ImageHandler handler = url == null ? null : mCache.get(url);
        // An evicted or never-loaded URL, or a recycled bitmap, gives null.
        if (handler == null || !handler.isLoaded()) {
            return null;
        }
        // Each call adds one count, which keeps the handler from clearCache until
        // releaseImageHandler takes it back.
        handler.retain();
        return handler;
    }

    public void releaseImageHandler(ImageHandler handler) {
        if (handler != null) {
            handler.release();
        }
    }

    /** Stops the download of url, unless other groups wait for it. */
    public synchronized void cancelLoad(String url) {
        // If a group waits on this URL the download goes on; otherwise removing it from mRunning
        // makes onDownloaded discard its later result.
        IImageDownloader downloader = mWaiters.containsKey(url) ? null : mRunning.remove(url);
        if (downloader != null) {
            downloader.stop();
        }
        // A stopped download frees a slot for the next image.
        schedule();
    }

    /** Drops the images of that cache policy that no view holds. */
    public synchronized void clearCache(int cachePolicy) {
        // Walks a snapshot, since removing from the live cache while iterating it would disturb
        // the iteration.
        for (Map.Entry<String, ImageHandler> entry : mCache.snapshot().entrySet()) {
            ImageHandler handler = entry.getValue();
            // A handler still counted by a caller stays even when its policy matches.
            if (handler.getCachePolicy() == cachePolicy && handler.getRefCount() == 0) {
                mCache.remove(entry.getKey());
            }
        }
    }

    /** Starts loads, group by group in priority order, while fewer than MAX_RUNNING run. */
    private synchronized void schedule() {
        boolean started = true;
        // Repeats passes while a slot is free and the last pass found an image. Since start() may
        // answer from memory or add a waiter without taking a slot, one call can start more images
        // than there are free slots.
        while (mRunning.size() < MAX_RUNNING && started) {
            started = false;
            // Walks a copy because start() can call listeners on this thread under the reentrant
            // lock, so a listener may add or remove groups mid-pass.
            for (ImageGroupBase group : new ArrayList<>(mGroups)) {
                ScheduleInfo info = group.scheduleNext();
                if (info != null && info.ih != null) {
                    start(group, info);
                    started = true;
                    // Restarts from the top after each start, so a higher group's images always go
                    // before a lower group's next one.
                    break;
                }
            }
        }
    }

    private void start(final ImageGroupBase group, final ScheduleInfo info) {
        final ImageHandler handler = info.ih;
        final String url = handler.getUrl();
        // Already decoded: the group is told at once and no slot is used.
        if (handler.isLoaded()) {
            feed(group, 0, url, info.index);
            return;
        }
        // The group is noted with its index and fed when that download ends; a second request from
        // the same group keeps only the latest index.
        if (mRunning.containsKey(url)) {
            Map<ImageGroupBase, Integer> waiters = mWaiters.get(url);
            if (waiters == null) {
                waiters = new HashMap<>();
                mWaiters.put(url, waiters);
            }
            waiters.put(group, info.index);
            return;
        }
        IImageDownloader downloader = new ANetImageDownloader(new DownloadNotifier() {
            @Override
            public void notify(int code, byte[] data, String notifiedUrl) {
                onDownloaded(group, handler, info.index, code, data);
            }

            @Override
            public void onProgress(String msg, int process, int total) {
                ImageListener listener = group.getImageListener();
                if (listener != null) {
                    listener.onProgress(handler.getViewTag(), process, total, url, info.index);
                }
            }
        }, mContext);
        // Registered before startDownload so that any notification finds the entry instead of
        // being discarded as cancelled.
        mRunning.put(url, downloader);
        downloader.setURL(url, url, handler.getCachePolicy());
        downloader.startDownload();
    }

    private void onDownloaded(ImageGroupBase group, ImageHandler handler, int index, int code, byte[] data) {
        String url = handler.getUrl();
        Map<ImageGroupBase, Integer> waiters;
        synchronized (this) {
            // No entry means cancelLoad removed it; nobody is fed.
            if (mRunning.remove(url) == null) {
                return;
            }
            // Taken in the same locked step as the removal, so no request joins this download
            // after its outcome is handed out.
            waiters = mWaiters.remove(url);
        }
        // Decoding runs outside the lock; any code other than DOWNLOAD_SUCCESS is a failure.
        Bitmap bitmap = code == DownloadNotifier.DOWNLOAD_SUCCESS ? decode(handler, data) : null;
        if (bitmap != null) {
            handler.setBitmap(bitmap);
            synchronized (this) {
                mCache.put(url, handler);
            }
            feed(group, 0, url, index);
        } else {
            TaoLog.Logw(TAG, "load failed, code=" + code + ", url=" + url);
            // Failed downloads and failed decodes alike are reported as not to be retried.
            feed(group, FAIL_NO_REPEAT, url, index);
        }
        if (waiters != null) {
            for (Map.Entry<ImageGroupBase, Integer> waiter : waiters.entrySet()) {
                // Each waiter gets the same outcome with its own index.
                feed(waiter.getKey(), bitmap != null ? 0 : FAIL_NO_REPEAT, url, waiter.getValue());
            }
        }
        schedule();
    }

    private Bitmap decode(ImageHandler handler, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        String url = handler.getUrl();
        try {
            // A request's own creator wins; whatever it returns, even null, is final.
            if (handler.getCreator() != null) {
                return handler.getCreator().createBitmap(data, url);
            }
            // If the helper declines these bytes or returns null, BitmapFactory is tried.
            if (mBitmapHelper.isSupport(data, url)) {
                Bitmap bitmap = mBitmapHelper.Bytes2Bimap(data, url);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            TaoLog.Loge(TAG, "decode out of memory: " + url);
            return null;
        }
    }

    private static void feed(ImageGroupBase group, int result, String url, int index) {
        ImageListener listener = group.getImageListener();
        if (listener != null) {
            listener.feedImage(result, url, index);
        }
    }
}
