/*
 * Runs one request to completion on a worker thread. It first tries to answer from cache, and only
 * when that fails and the request is not cache-only does it go to the network. Results and errors
 * go to the shared ObjectCache delivery, and ImError failures first pass through the request's
 * parseNetworkError.
 */
package com.alibaba.wukong.im;

import android.annotation.TargetApi;
import android.net.TrafficStats;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Response;

import java.io.IOException;

public class NetworkDispatcher implements Runnable {

    private final Request2<?> request;

    private final BaseRequest requestClient;
    
    private final Network network;

    private final RequestCache cache;

    private final ObjectCache delivery;

    public NetworkDispatcher(Request2<?> request,BaseRequest requestClient, Network network, RequestCache cache, ObjectCache delivery) {
        this.request = request;
        this.requestClient = requestClient;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }


    @TargetApi(14)
    private void applyTrafficStats(Request2<?> request) {
        // TrafficStats.setThreadStatsTag exists only from API 14, so older devices skip tagging.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    @Override
    public void run() {
        
        
        // True also covers a request already canceled, because processCache finishes it and
        // reports true. A soft-expired hit posts an intermediate response yet returns false, so
        // the network fetch still follows.
        if(tryServeFromCache()){
            return;
        }
        
        // A cache-only request that missed gets an error instead of a network call.
        if(request.getRequest().isReadCacheOnly()){
            delivery.postError(request, new ImError(new Exception("no hit cache!")));
        }else{
            
            Request2<?> request = this.request;
            try {
                request.addMarker("network-queue-take");
                // If the request was cancelled already, do not perform the
                // network request.
                if (request.isCanceled()) {
                    request.finish("network-discard-cancelled");
                    return;
                }

                applyTrafficStats(request);

                HttpResult netResponse = network.performRequest(request);
                request.addMarker("network-http-complete");

                // Parse the response here on the worker thread.
                ImResult<?> reponse = request.parseNetworkResponse(netResponse);
                request.addMarker("network-parse-complete");

                // Marked delivered before posting, so the flag is already set when the delivery
                // side handles this response.
                request.markDelivered();

                delivery.postResponse(request, reponse);
            }catch (ImError e) {
                handleError(request, e);
            } catch (Exception e) {
                VolleyLog.error(e, "Unhandled exception %s", e.toString());
                delivery.postError(request, new ImError(e));
            }
        }
    }
    
    private boolean tryServeFromCache() {
        Response response = null;
        boolean flag = false;
        
        // The request's own cache client is queried with requestClient here, while processCache
        // queries the shared default client with request.getRequest().
        CacheClient cacheClient = request.getCacheClient();
        if(cacheClient != null){
            response = cacheClient.onReadData(requestClient);
        }
        
        if(response != null){
            long streamLen = response.getResponseBody().length();
            long dataLen = response.dataLength();
            // A length of -1 means unknown, and a stored length that differs from the stream
            // length means a mismatch; both skip this fast path.
            if(dataLen != -1 && dataLen == streamLen){
                // An empty successful HttpResult makes parseNetworkResponse read the body from
                // cache instead of network bytes.
                ImResult<?> res = request.parseNetworkResponse(new HttpResult(200, true, null, 0, null));
                if(res != null){
                    if(res.isSuccess()){
                        flag = true;
                        delivery.postResponse(request, res);
                        return flag;
                    }else{
                        if(response.getResponseBody()!= null){
                            try {
                                // The stream from this lookup is closed before falling back to
                                // processCache.
                                response.getResponseBody().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        
        return CacheRequestHandler.processCache(request, cache, delivery);
         
    }


    private void handleError(Request2<?> request, ImError error) {
        ImError imError = request.parseNetworkError(error);
        delivery.postError(request, imError);
    }
}
