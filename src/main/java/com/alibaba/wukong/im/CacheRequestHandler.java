package com.alibaba.wukong.im;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Response;

/**
 * Decides whether a request can be finished from the default cache. A return of true means the
 * request is done, either canceled or delivered. A return of false means it must go on to the
 * network.
 */
public class CacheRequestHandler {

    public static boolean processCache(Request2<?> request, RequestCache cache, ObjectCache delivery) {
        request.addMarker("cache-queue-take");
        boolean isContinue;
        // If the request has been canceled, don't bother dispatching it.
        if (request.isCanceled()) {
            request.finish("cache-discard-canceled");
            isContinue = true;
        } else {
            CacheClient cacheClient = RequestCacheManager.getInstance().getDefaultCacheClient();
            Response reponse = cacheClient.onReadData(request.getRequest());
            if (reponse == null) {
                isContinue = false;
            } else {
                long streamLen = reponse.getResponseBody().length();
                long dataLen = reponse.dataLength();
                // Only an entry whose stored length equals its declared length is used. A length
                // of -1 or a partial entry counts as a miss.
                if (dataLen != -1 && dataLen == streamLen) {
                    // Attempt to retrieve this item from cache.
                    RequestCache.Entry entry = HttpHeaderParser.parseCacheHeaders(reponse.getResponseHeaders());

                    if (entry == null) {
                        request.addMarker("cache-miss");
                        isContinue = false;
                    } else if (entry.isExpired()) {
                        request.addMarker("cache-hit-expired");
                        // An expired entry is deleted before the network fetch, so a later lookup
                        // cannot hit it again.
                        RequestCacheManager.getInstance().getDefaultCacheClient().onRemoveData(request.getRequest());
                        isContinue = false;
                    } else {
                        request.addMarker("cache-hit");

                        // A result without data makes the request read its body from the cache.
                        HttpResult httpResult = new HttpResult(200, true, null, 0, null);
                        // The request notices the empty data and reads its body from the cache
                        // itself.
                        ImResult<?> imResponse = request.parseNetworkResponse(httpResult);
                        request.addMarker("cache-hit-parsed");

                        if (!entry.refreshNeeded() && imResponse != null && imResponse.isSuccess()) {
                            // Completely unexpired cache hit. Just deliver the response.
                            delivery.postResponse(request, imResponse);
                            isContinue = true;
                        } else {
                            // Soft-expired or unusable cache hit. We can deliver the cached response,
                            // but the request also goes on to the network.
                            request.addMarker("cache-hit-refresh-needed");

                            // Mark the response as intermediate.
                            if (imResponse != null) {
                                imResponse.ok = true;
                            }
                            // Post the intermediate response back to the user.
                            delivery.postResponse(request, imResponse);
                            // False here lets the network request run after the intermediate
                            // delivery.
                            isContinue = false;
                        }
                    }
                } else {
                    isContinue = false;
                }
            }
        }

        return isContinue;
    }
}
