/*
 * Singleton that routes API calls through ApiCache and ApiConnector. Every path ends in the
 * private syncConnect, which answers from a live byte[] cache entry or else sends the request and
 * caches a 200 answer. asyncConnect runs that same method on a lazily created pool of four daemon
 * threads, and the listener is called on the pool thread. The helper overloads add parsing by a
 * DLConnectorHelper on top. cancelConnect takes the ApiID that asyncConnect returned.
 */
package android.taobao.apirequest;

import android.content.Context;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends API calls: synchronously, or on its thread pool with the result handed to an
 * AsyncDataListener. Calls with a cache key are answered from ApiCache while their entry lives.
 */
public class ApiRequestMgr {

    private static final ApiRequestMgr INSTANCE = new ApiRequestMgr();

    /**
     * Volatile and nulled by destroy. The next executor() call builds a new pool, so calls made
     * after destroy still run.
     */
    private volatile ExecutorService executor;
    private volatile Context context;

    public static ApiRequestMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context;
        // Builds the pool at once; executor() would otherwise build it on first use.
        executor();
    }

    public synchronized void destroy() {
        if (executor != null) {
            // Interrupts running calls. A call whose thread is interrupted when its answer arrives
            // skips its listener.
            executor.shutdownNow();
            executor = null;
        }
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            // At most four calls run at once; further submissions wait in the pool's queue.
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "ApiRequestMgr");
                t.setDaemon(true);
                return t;
            });
        }
        return executor;
    }

    /** Sends url and returns the bytes of the answer (or of the cache). */
    public ApiResult syncConnect(String url, ApiProperty property) {
        return syncConnect(url, property, null);
    }

    private ApiResult syncConnect(String url, ApiProperty property, ApiConnector connector) {
        if (property != null) {
            Object cached = ApiCache.getInstance().getCacheData(property.getCacheKey(), property.getCachePolicy(),
                    property.getCacheStoragePolicy());
            // Only byte[] entries count. A cache hit returns status 200 with no syncApiID and
            // opens no connection.
            if (cached instanceof byte[]) {
                ApiResult result = new ApiResult(200);
                result.bytedata = (byte[]) cached;
                return result;
            }
        }
        if (connector == null) {
            connector = new ApiConnector(url, property);
        }
        ApiResult result = connector.syncConnect();
        result.syncApiID = new ApiID(null, connector);
        // Only status-200 answers are stored, and ApiCache drops the call when the key is null or
        // the policy is 0. For example, server 60 and property MAX_VALUE give 60 seconds.
        if (property != null && result.isSuccess()) {
            ApiCache.getInstance().setCacheData(property.getCacheKey(), result.bytedata, property.getCachePolicy(),
                    property.getCacheStoragePolicy(), Math.min(result.expireTime, property.expireTime));
        }
        return result;
    }

    /**
     * Sends the helper's URL and returns what its parser makes of the answer. A failed exchange
     * gives the failed ApiResult, or a page carrying its code when the helper parses pages.
     */
    public Object syncConnect(DLConnectorHelper helper, ApiProperty property) {
        ApiResult result = syncConnect(helper.getApiUrl(), property);
        if (!result.isSuccess()) {
            // Even a failed exchange is parsed. If the parser yields a PageDataObject, that page
            // carries the HTTP code, the description and the failed result.
            Object parsed = helper.syncPaser(result.bytedata);
            if (parsed instanceof PageDataObject) {
                PageDataObject page = (PageDataObject) parsed;
                page.errorCode = String.valueOf(result.resultCode);
                page.errStr = result.description;
                page.result = result;
                return page;
            }
            return result;
        }
        Object parsed = helper.syncPaser(result.bytedata);
        if (parsed instanceof ApiResult) {
            ((ApiResult) parsed).syncApiID = result.syncApiID;
        }
        return parsed;
    }

    public Object syncConnectSuportFetchLater(DLConnectorHelper helper, ApiProperty property) {
        return syncConnect(helper, property);
    }

    public ApiID asyncConnect(final String url, final AsyncDataListener listener, final ApiProperty property) {
        final ApiConnector connector = new ApiConnector(url, property);
        // The ApiID pairs the future with the connector, so cancelConnect can both disconnect and
        // interrupt.
        return new ApiID(executor().submit(new Callable<ApiResult>() {
            @Override
            public ApiResult call() {
                ApiResult result = syncConnect(url, property, connector);
                // An interrupted worker (cancel(true) or destroy) does not call the listener, and
                // the listener hears nothing for that call.
                if (listener != null && !Thread.currentThread().isInterrupted()) {
                    listener.onDataArrive(result);
                }
                return result;
            }
        }), connector);
    }

    /** Like asyncConnect(url, ...), with the helper's parse of a successful answer as the result's data. */
    public ApiID asyncConnect(final DLConnectorHelper helper, final AsyncDataListener listener, final ApiProperty property) {
        return asyncConnect(helper.getApiUrl(), new AsyncDataListener() {
            @Override
            public void onProgress(String desc, int size, int totalSize) {
                if (listener != null) {
                    listener.onProgress(desc, size, totalSize);
                }
            }

            @Override
            public void onDataArrive(ApiResult result) {
                // Parsing runs on the pool thread and only for status 200. A failed result reaches
                // the listener with data unset.
                if (result.isSuccess()) {
                    result.data = helper.syncPaser(result.bytedata);
                }
                if (listener != null) {
                    listener.onDataArrive(result);
                }
            }
        }, property);
    }

    public boolean cancelConnect(ApiID id) {
        if (id == null) {
            return false;
        }
        if (id instanceof CombineApiID) {
            return CombineApiID.cancelConnect((CombineApiID) id);
        }
        if (id.connector != null) {
            // Disconnecting first breaks off a blocked read before the future is cancelled.
            id.connector.cancel();
        }
        // True for ids with no future; otherwise the outcome of Future.cancel, which is false once
        // the call has finished.
        return id.future == null || id.future.cancel(true);
    }
}
