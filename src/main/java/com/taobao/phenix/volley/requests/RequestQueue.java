/*
 * Owns the two request queues and their worker threads. add() tags each request with this queue
 * and a rising sequence, then puts it on the cache queue. The CacheDispatcher takes requests from
 * there and either answers them or moves them to the network queue, which three NetworkDispatchers
 * share. Both PriorityBlockingQueues order requests by sequence, so earlier ones go first.
 * mCurrentRequests holds each request from add until finish so that cancelAll can reach it. It is
 * guarded by its own lock, because add and cancelAll run on callers' threads while finish also
 * runs on the delivery thread.
 */
package com.taobao.phenix.volley.requests;

import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.ExecutorDelivery;
import com.taobao.phenix.volley.Network;
import com.taobao.phenix.volley.ResponseDelivery;
import com.taobao.phenix.volley.dispatchers.CacheDispatcher;
import com.taobao.phenix.volley.dispatchers.NetworkDispatcher;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The request queue: every request goes first to the cache dispatcher, which answers it from
 * the disk cache or passes it to the network dispatchers; results are delivered on the main
 * thread.
 */
public class RequestQueue {

    /**
     * The number of NetworkDispatcher threads that start() creates.
     */
    private static final int NETWORK_THREADS = 3;

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final Set<Request<?>> mCurrentRequests = new HashSet<>();
    private final PriorityBlockingQueue<Request> mCacheQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<Request> mNetworkQueue = new PriorityBlockingQueue<>();
    private final Cache mCache;
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private final NetworkDispatcher[] mNetworkDispatchers = new NetworkDispatcher[NETWORK_THREADS];
    private CacheDispatcher mCacheDispatcher;

    public RequestQueue(Cache cache, Network network) {
        mCache = cache;
        mNetwork = network;
        // Deliveries post to the main looper, so listeners run on the main thread.
        mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    public void start() {
        // Calling stop first means a second start() quits the old dispatchers rather than leaving
        // extra threads running.
        stop();
        mCacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, mCache, mDelivery);
        mCacheDispatcher.start();
        for (int i = 0; i < mNetworkDispatchers.length; i++) {
            mNetworkDispatchers[i] = new NetworkDispatcher(mNetworkQueue, mNetwork, mCache, mDelivery);
            mNetworkDispatchers[i].start();
        }
    }

    public void stop() {
        if (mCacheDispatcher != null) {
            mCacheDispatcher.quit();
            // Cleared so that a later stop() skips dispatchers already quit.
            mCacheDispatcher = null;
        }
        for (int i = 0; i < mNetworkDispatchers.length; i++) {
            if (mNetworkDispatchers[i] != null) {
                mNetworkDispatchers[i].quit();
                mNetworkDispatchers[i] = null;
            }
        }
    }

    public Cache getCache() {
        return mCache;
    }

    public <T> Request<T> add(Request<T> request) {
        // The queue is set before any dispatcher can see the request, so its finish() can reach
        // this queue.
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        // The sequence must be set before the request enters the priority queue, because compareTo
        // reads it. incrementAndGet makes the first request 1.
        request.setSequence(mSequenceGenerator.incrementAndGet());
        request.addMarker("add-to-queue");
        mCacheQueue.add(request);
        return request;
    }

    /** Cancels every running request of that URL. */
    public void cancelAll(String url) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                // Only sets each request's cancel flag. The request stays in the set until it
                // finishes, and ExecutorDelivery then skips its listeners. Requests with a null
                // URL never match.
                if (request.getUrl() != null && request.getUrl().equals(url)) {
                    request.cancel();
                }
            }
        }
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            // Called by Request.finish; after this, cancelAll no longer sees the request.
            mCurrentRequests.remove(request);
        }
    }
}
