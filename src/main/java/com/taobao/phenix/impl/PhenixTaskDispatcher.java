/*
 * Runs each PhenixCreator's request off the main thread. submit wraps the request in a
 * ScheduledAction and returns an ActionTaskId that can pull it from the executor queue. When a
 * worker runs the action, it skips a ticket that is already cancelled and otherwise calls load.
 * load tries the disk cache, falls back to LoadDispatcher and readAll, records timings in
 * ImageStatistics, and decodes with a power-of-two sample size. Every outcome leaves through fail
 * or a posted success event, so listeners run on the main looper through the one shared Handler.
 */
package com.taobao.phenix.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.bitmaps.RecyclingBitmapDrawable;
import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.intf.IImageFlowRecorder;
import com.taobao.phenix.intf.ITaskDispatcher;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.entity.EncodedData;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.ImageFlowMonitor;
import com.taobao.phenix.request.ImageStatistics;
import com.taobao.rxm.schedule.FlexibleWorkScheduler;
import com.taobao.rxm.schedule.ScheduledAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The task dispatcher that Phenix uses unless another is set: each request runs on a
 * FlexibleWorkScheduler, in the order they come, which takes the bytes from the registered disk
 * cache or else loads them through LoadDispatcher (and puts them in the disk cache), decodes them (down to the request's size limit) and hands the result or the failure to the
 * creator's listeners on the main thread.
 */
public class PhenixTaskDispatcher implements ITaskDispatcher {

    private static final int CORE_THREADS = 2;
    private static final int MAX_THREADS = 4;
    private static final int KEEP_ALIVE_SECONDS = 10;
    private static final int QUEUE_CAPACITY = 100;
    /**
     * Priority given to every load action that submit queues.
     */
    private static final int LOAD_PRIORITY = 2;
    /**
     * Priority passed to the disk cache supplier in openDiskCache; Phenix.clearAll also clears
     * this priority among the three it walks.
     */
    private static final int DISK_CACHE_PRIORITY = 17;
    /** Result code of a response whose bytes don't decode to an image. */
    private static final int DECODE_ERROR = -4;

    /**
     * One scheduler shared by all submissions to this dispatcher; ActionTaskId.cancel removes
     * actions from its thread pool executor's queue.
     */
    private final FlexibleWorkScheduler mScheduler = new FlexibleWorkScheduler("Phenix_Load_Scheduler",
            CORE_THREADS, MAX_THREADS, KEEP_ALIVE_SECONDS, QUEUE_CAPACITY);
    /**
     * Bound to the main looper so that success and failure events built on worker threads reach
     * listeners on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LoadDispatcher mLoadDispatcher;
    private final Context mContext;

    /**
     * context is whatever Phenix held when it first created this dispatcher; openDiskCache skips
     * the disk cache when it is null.
     */
    public PhenixTaskDispatcher(Context context) {
        mContext = context;
        mLoadDispatcher = new LoadDispatcher(context);
    }

    /**
     * Queues the request and returns at once, with the URL taken now for the returned TaskId. The
     * ticket is checked later, when a worker picks up the action, so a request cancelled while
     * queued ends with no listener call.
     */
    @Override
    public TaskId submit(final PhenixCreator creator) {
        final String url = creator.url();
        final ScheduledAction action = new ScheduledAction(LOAD_PRIORITY, false) {
            @Override
            public void run() {
                // fetch sets the ticket before calling submit, so a ticket cancelled between
                // queueing and running stops the work here, before any I/O.
                if (creator.getCurTicket() != null && creator.getCurTicket().isCancelled()) {
                    return;
                }
                load(creator);
            }
        };
        mScheduler.schedule(action);
        return new ActionTaskId(url, action);
    }

    /**
     * Links a queued action to the TaskId stored on the PhenixTicket, so that PhenixTicket.cancel
     * can reach the executor.
     */
    private class ActionTaskId extends TaskId {
        private final ScheduledAction mAction;

        ActionTaskId(String url, ScheduledAction action) {
            this.url = url;
            mAction = action;
        }

        /** Takes the action out of the queue if it hasn't started. */
        @Override
        public boolean cancel() {
            // ThreadPoolExecutor.remove returns false once the action has left the queue; a load
            // already running then ends only through the ticket checks in the listener wrappers.
            return mScheduler.getThreadPoolExecutor().remove(mAction);
        }
    }

    @Override
    public void cancel(TaskId taskId) {
        // A null taskId is ignored; a ticket answered from the memory cache, for example, never
        // gets one.
        if (taskId != null) {
            taskId.cancel();
        }
    }

    /**
     * Runs on a scheduler thread. Bytes come from the disk cache first, then from LoadDispatcher.
     * Each early return goes through fail, so the failure listener gets exactly one event and the
     * monitor sees the statistics.
     */
    private void load(PhenixCreator creator) {
        String url = creator.url();
        IImageFlowRecorder recorder = Phenix.instance().getImageFlowRecorder();
        ImageStatistics statistics = new ImageStatistics(url);
        // The from-type starts as a guess from the URL: a path starting with a slash or "file"
        // counts as local, anything else as network; a disk hit overwrites it below.
        statistics.setFromType(url.startsWith("/") || url.startsWith("file")
                ? ImageFlowMonitor.FromType.FROM_LOCAL_FILE : ImageFlowMonitor.FromType.FROM_NETWORK);
        long start = System.currentTimeMillis();
        UrlImageInfo info = creator.getUrlImageInfo();
        // Local paths are read directly, so they are never looked up in or written to the disk
        // cache.
        DiskCache diskCache = info.isLocalPath() ? null : openDiskCache();
        byte[] data = null;
        if (diskCache != null) {
            EncodedData cached = diskCache.get(info.getCacheKey(), info.getCacheCatalog());
            if (cached != null && cached.data != null && cached.length > 0) {
                // Copies only when the entry covers part of its array. For example, offset 4 and
                // length 100 over a 200-byte array copies bytes 4 to 103, while offset 0 with a
                // length equal to the array size reuses the array.
                data = cached.offset == 0 && cached.length == cached.data.length ? cached.data
                        : Arrays.copyOfRange(cached.data, cached.offset, cached.offset + cached.length);
                statistics.setFromType(ImageFlowMonitor.FromType.FROM_DISK_CACHE);
                statistics.putTime(ImageFlowMonitor.KEY_READ_DISK_CACHE, System.currentTimeMillis() - start);
            }
        }
        if (data == null) {
            ImageResponse response;
            // A RuntimeException from the loader becomes result code -1, so it reaches the failure
            // listener instead of escaping the worker.
            try {
                response = mLoadDispatcher.loadImage(url, null);
            } catch (RuntimeException e) {
                UnitedLog.e("Dispatcher", "load error=%s, url=%s", e, url);
                response = new ImageResponse(-1, null);
            }
            // Both a good network result and available data are required; the response's own
            // result code is what the failure listener receives.
            if (!response.isNetworkOk() || !response.isAvailable()) {
                UnitedLog.i("Dispatcher", "load failed, code=%d, url=%s", response.getResultCode(), url);
                fail(creator, response.getResultCode(), statistics);
                return;
            }
            data = readAll(response);
            // Only freshly fetched bytes are written back, from offset 0, under the same key and
            // catalog used for the lookup above.
            if (diskCache != null && data != null && data.length > 0) {
                diskCache.put(info.getCacheKey(), info.getCacheCatalog(), data, 0, data.length);
            }
        }
        long loaded = System.currentTimeMillis();
        // start is taken before the disk lookup, so on a disk hit this interval covers the disk
        // read rather than any network time.
        statistics.putTime(ImageFlowMonitor.KEY_NETWORK_CONNECT, loaded - start);
        // readAll returns null on a stream error; that case records size 0 and then fails in
        // decode with DECODE_ERROR.
        statistics.setSize(data == null ? 0 : data.length);
        if (recorder != null) {
            recorder.onStartDecode(url);
        }
        // The MaxSize from limitSize; its 0x0 default means no downsampling.
        Bitmap bitmap = decode(data, creator.getMaxBitmapSize());
        statistics.putTime(ImageFlowMonitor.KEY_BITMAP_DECODE, System.currentTimeMillis() - loaded);
        if (recorder != null) {
            recorder.onCompleteDecode(bitmap != null ? IImageFlowRecorder.DecodedError.SUCCESS
                    : IImageFlowRecorder.DecodedError.UNKNOWN_ERROR, url);
        }
        // A null bitmap covers both empty data and bytes that BitmapFactory cannot decode; both
        // report DECODE_ERROR (-4).
        if (bitmap == null) {
            fail(creator, DECODE_ERROR, statistics);
            return;
        }
        statistics.putTime(ImageFlowMonitor.KEY_TOTAL_TIME, System.currentTimeMillis() - start);
        ImageFlowMonitor monitor = Phenix.instance().getImageFlowMonitor();
        if (monitor != null) {
            monitor.onSuccess(statistics);
        }
        final SuccPhenixEvent event = new SuccPhenixEvent(creator.getCurTicket());
        event.setUrl(url);
        // Wraps the decoded bitmap with the dispatcher context's resources.
        event.setDrawable(new RecyclingBitmapDrawable(mContext.getResources(), bitmap));
        final PhenixCreator target = creator;
        // Posted rather than called directly; the listener wrapper checks the ticket when it runs,
        // so a cancel made during decoding still suppresses delivery.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.getSuccessListener().onHappen(event);
            }
        });
    }

    /**
     * Reports to the monitor with an IOException built from the code, then posts the event; the
     * wrapper from getFailureListener drops it for a cancelled ticket and otherwise marks the
     * ticket done.
     */
    private void fail(final PhenixCreator creator, int resultCode, ImageStatistics statistics) {
        ImageFlowMonitor monitor = Phenix.instance().getImageFlowMonitor();
        if (monitor != null) {
            monitor.onFail(statistics, new IOException("image load failed, code=" + resultCode));
        }
        final FailPhenixEvent event = new FailPhenixEvent(creator.getCurTicket());
        event.setUrl(creator.url());
        event.setResultCode(resultCode);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                creator.getFailureListener().onHappen(event);
            }
        });
    }

    /** The disk cache that the app registered (priority 17), opened; null if there is none. */
    private DiskCache openDiskCache() {
        // The supplier is built, and the cache opened with mContext, on every load rather than
        // once.
        DiskCacheSupplier supplier = Phenix.instance().diskCacheBuilder().build();
        if (supplier == null || mContext == null) {
            return null;
        }
        try {
            DiskCache cache = supplier.get(DISK_CACHE_PRIORITY);
            // A cache that fails to open is treated as absent, so load falls back to fetching.
            return cache != null && cache.open(mContext) ? cache : null;
        } catch (RuntimeException e) {
            UnitedLog.e("Dispatcher", "open disk cache error=%s", e);
            return null;
        }
    }

    /**
     * Returns bytes the response already holds; otherwise drains its stream 8 KB at a time into a
     * growing buffer.
     */
    private static byte[] readAll(ImageResponse response) {
        if (response.getData() != null) {
            return response.getData();
        }
        InputStream is = response.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            UnitedLog.e("Dispatcher", "read response error=%s", e);
            return null;
        } finally {
            // The stream is closed on both success and error; a failure to close is ignored
            // because the result is already decided.
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return out.toByteArray();
    }

    /** Decodes at the largest power-of-two reduction that still covers the size limit. */
    static Bitmap decode(byte[] data, PhenixCreator.MaxSize maxSize) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // If either side of the limit is 0, the bounds pass is skipped and the image decodes at
        // full size.
        if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
            options.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; if the
            // header is unreadable the loop does not advance and the sample stays 1.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxSize.getWidth()
                    && options.outHeight / (sample * 2) >= maxSize.getHeight()) {
                sample *= 2;
            }
            // Fresh options, so that inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
