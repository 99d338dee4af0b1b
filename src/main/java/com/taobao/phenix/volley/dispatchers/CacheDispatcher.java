package com.taobao.phenix.volley.dispatchers;

import android.os.Process;
import android.util.Log;

import com.taobao.phenix.intf.IImageFlowRecorder;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.CacheEntry;
import com.taobao.phenix.volley.NetworkResponse;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.ResponseDelivery;
import com.taobao.phenix.volley.VolleyLog;
import com.taobao.phenix.volley.requests.Request;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.concurrent.BlockingQueue;

/**
 * Provides a thread for performing cache triage on a queue of requests.
 *
 * Requests added to the specified cache queue are resolved from cache.
 * Any deliverable response is posted back to the caller via a
 * {@link ResponseDelivery}.  Cache misses and responses that require
 * refresh are enqueued on the specified network queue for processing
 * by a {@link NetworkDispatcher}.
 *
 * Support request with size request
 */
public class CacheDispatcher extends Thread {

    private static final boolean DEBUG = VolleyLog.DEBUG;

    /** The queue of requests coming in for triage. */
    private final BlockingQueue<Request> mCacheQueue;

    /** The queue of requests going out to the network. */
    private final BlockingQueue<Request> mNetworkQueue;

    /** The cache to read from. */
    private final Cache mCache;


    /** Used for posting responses, typically to the main thread. */
    private final ResponseDelivery mDelivery;

    /** Used to tell the dispatcher to die. */
    private volatile boolean mQuit = false;

    /**
     * Creates a new cache triage dispatcher thread.  You must call {@link #start()}
     * in order to begin processing.
     *
     * @param cacheQueue Queue of incoming requests for triage
     * @param networkQueue Queue to post requests that require network to
     * @param cache Cache interface to use for resolution
     * @param delivery Delivery interface to use for posting responses
     */
    public CacheDispatcher(
        BlockingQueue<Request> cacheQueue, BlockingQueue<Request> networkQueue,
        Cache cache, ResponseDelivery delivery) {
        mCacheQueue = cacheQueue;
        mNetworkQueue = networkQueue;
        mCache = cache;
        mDelivery = delivery;
    }

    /**
     * Forces this dispatcher to quit immediately.  If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        // The flag is set before interrupting so the woken loop sees it and returns instead of
        // continuing.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        if (DEBUG) {
            VolleyLog.v("start new dispatcher");
        }
        // Background priority keeps disk lookups from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Make a blocking call to initialize the cache.
        mCache.initialize();

        while (true) {
            try {
                // Get a request from the cache triage queue, blocking until
                // one is available.
                final Request request = mCacheQueue.take();
                request.addMarker("cache-queue-take");

                // If the request has been canceled, don't bother dispatching it.
                if (request.isCanceled()) {
                    request.finish("cache-discard-canceled");
                    continue;
                }
                // Read once and used as the key for every recorder callback on this request.
                String fixedUrl = request.getUrl();

                // The recorder is optional and is looked up again at each use, so every call is
                // null-checked.
                if (Phenix.instance().getImageFlowRecorder() != null) {
                    Phenix.instance().getImageFlowRecorder().onCompleteDispatchCache(fixedUrl);
                    Phenix.instance().getImageFlowRecorder().onStartLookupCache(fixedUrl);
                }

                // Attempt to retrieve this item from cache.
                CacheEntry entry = mCache.getAdaptEntry(request);
                IImageFlowRecorder.DiskCacheResult cacheResult = convert2DiskCacheResult(entry);

                if (Phenix.instance().getImageFlowRecorder() != null) {
                    Phenix.instance().getImageFlowRecorder().onCompleteLookupCache(cacheResult, fixedUrl);
                }

                // EXACT and LOW hits are both served from cache. LOW is delivered as intermediate,
                // so the request is also sent to the network after delivery.
                if (cacheResult == IImageFlowRecorder.DiskCacheResult.EXACT_SIZE || cacheResult == IImageFlowRecorder.DiskCacheResult.LOW_SIZE) {
                    postCacheEntryResponse(request, entry, cacheResult == IImageFlowRecorder.DiskCacheResult.LOW_SIZE, null);
                    continue;
                } else {

                    AdapterForTLog.logi(Phenix.TLOG_TAG, "cd miss:" + request.getCacheKey());

                    Log.v("phenix", "cache miss URL：" + request.getCacheKey());

                    request.addMarker("cache-miss");

                    // Cache miss; send off to the network dispatcher.
                    request.setCacheEntry(entry);
                    // The placeholder is only tried when no high-size copy was found.
                    if (cacheResult != IImageFlowRecorder.DiskCacheResult.HIGH_SIZE && request.isPlaceHolderFromCache()) {
                        Log.d(Phenix.NEW_TAG, "start to fetch placeholder data from disk cache");
                        entry = mCache.getEntry(request.getUrlInfo4PlaceHolder());
                        if (entry != null && entry.isAvailable()) {
                            Log.d(Phenix.NEW_TAG, "fetch placeholder data from disk cache success");
                            // Placeholder hits are always intermediate, so the real image is still
                            // fetched. The placeholder url becomes the intermediate memory key.
                            postCacheEntryResponse(request, entry, true, request.getUrlInfo4PlaceHolder() == null ? null : request.getUrlInfo4PlaceHolder().getUrl());
                            continue;
                        }
                    }
                    onStartDispatchNet(fixedUrl);
                    // May block on a bounded queue; an interrupt here is handled by the catch
                    // below.
                    mNetworkQueue.put(request);
                }
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // Interrupts without a quit request are ignored and the loop keeps taking
                // requests.
                continue;
            }
        }
    }

    private void onStartDispatchNet(String fixedUrl) {
        if (Phenix.instance().getImageFlowRecorder() != null) {
            Phenix.instance().getImageFlowRecorder().onStartDispatchNet(fixedUrl);
        }
    }

    /**
     * Parses and delivers a cache hit. Intermediate hits are also queued for the network once the
     * delivery runs the runnable.
     */
    private void postCacheEntryResponse(final Request request, CacheEntry entry, boolean intermediate, String memCacheKey4intermediate) {
        request.addMarker("cache-hit");
        Response<?> response = request.parseNetworkResponse(
            new NetworkResponse(entry));
        // Release only after parsing, since the parse reads the entry.
        mCache.releaseEntry(entry);
        request.addMarker("cache-hit-parsed");

        if (!intermediate) {
            mDelivery.postResponse(request, response);
        } else {
            // We have a cache hit, but only an intermediate one. We still want to deliver
            // the response to the caller, but we also want to refresh the
            // request over the network so we get the wanted data.
            request.addMarker("cache-hit-refresh-needed");
            // Replaces the entry set on the miss path; for placeholder hits this becomes the
            // placeholder entry.
            request.setCacheEntry(entry);
            // Mark the response as intermediate.
            response.intermediate = true;
            response.memCacheKey4Intermediate = memCacheKey4intermediate;

            // Post the intermediate response back to the user and have
            // the delivery then forward the request along to the network.
            mDelivery.postResponse(request, response, new Runnable() {
                @Override
                public void run() {
                    try {
                        onStartDispatchNet(request.getUrl());
                        mNetworkQueue.put(request);
                    } catch (InterruptedException e) {
                        // Not much we can do about this.
                    }
                }
            });
        }
    }

    /**
     * Checks run in order: availability, expiry, scale, refresh. Null or empty gives NON,
     * HIGH_LEVEL gives HIGH_SIZE, LOW_LEVEL gives LOW_SIZE, and anything else gives EXACT_SIZE.
     */
    private IImageFlowRecorder.DiskCacheResult convert2DiskCacheResult(CacheEntry entry) {
        return (entry == null || !entry.isAvailable()) ? IImageFlowRecorder.DiskCacheResult.NON : (
            entry.isExpired() ? IImageFlowRecorder.DiskCacheResult.EXPIRED : (
                entry.needScale() ? IImageFlowRecorder.DiskCacheResult.HIGH_SIZE
                    : (entry.refreshNeeded() ? IImageFlowRecorder.DiskCacheResult.LOW_SIZE : IImageFlowRecorder.DiskCacheResult.EXACT_SIZE)));
    }
}
