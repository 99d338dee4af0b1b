/*
 * Performs HTTP requests. performRequest retries on socket or connect timeouts and hands each
 * response to readResponse. readResponse sorts the response by status, reads or streams the body,
 * stores it in the chosen cache and builds the HttpResult. Outcomes other than cancellation are
 * reported through BaseRequest's static notifyTraffic, notifySuccess and notifyFailure. The start
 * time is taken once, so the reported duration includes all retries.
 */
package com.alibaba.wukong.im;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.utils.CommonUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Carries out a request over an HttpStack, retrying timeouts as the request's retry policy
 * allows. A body that goes into a cache (the request's own cache client, the default request
 * cache when the request is cacheable, the temporary cache for a huge download) is saved there
 * and the result holds no data, so the request reads it back from that cache; any other body is
 * the result's data. Header names are kept in lower case.
 */
public class BasicNetwork implements Network {

    /** Bodies up to this size are read whole before they are saved. */
    private static final int MAX_BUFFERED_SAVE = 500 * 1024;

    private final HttpStack httpStack;

    public BasicNetwork(HttpStack httpStack, Context context) {
        this.httpStack = httpStack;
    }

    /**
     * Only a HurlStack takes the rewriter; for any other stack this call does nothing.
     */
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        if (httpStack instanceof HurlStack) {
            ((HurlStack) httpStack).setUrlRewriter(urlRewriter);
        }
    }

    @Override
    public HttpResult performRequest(Request2<?> request) throws ImError {
        long start = SystemClock.elapsedRealtime();
        RetryPolicy policy = request.getRetryPolicy();
        // With no policy there is a single attempt. With a retry count of 2, attempt is checked at
        // 0 and then 1 (both pass), and the third timeout fails at 2 >= 2, so there are three
        // attempts in all.
        int retries = policy == null ? 0 : policy.getRetryCount();
        int attempt = 0;
        while (true) {
            IOException timeout;
            try {
                // Each attempt passes a fresh, empty map of extra headers.
                HttpResponse httpResponse = httpStack.performRequest(request, new HashMap<String, String>());
                return readResponse(request, httpResponse, start);
            } catch (SocketTimeoutException e) {
                timeout = e;
            } catch (ConnectTimeoutException e) {
                // Both timeout types are IOExceptions, so their catches must come before the
                // general one. Any other IOException ends the request at once and reports status
                // 0.
                timeout = e;
            } catch (IOException e) {
                BaseRequest.notifyFailure(0, SystemClock.elapsedRealtime() - start, request.getUrl());
                throw new ImError(e);
            }
            // A canceled request is not retried, even if the policy allows more attempts.
            if (attempt++ >= retries || request.isCanceled()) {
                BaseRequest.notifyFailure(0, SystemClock.elapsedRealtime() - start, request.getUrl());
                throw new ImError(timeout);
            }
            request.addMarker("retry-after-timeout");
        }
    }

    private HttpResult readResponse(final Request2<?> request, HttpResponse httpResponse, long start)
            throws ImError {
        String url = request.getUrl();
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        Map<String, String> headers = new HashMap<String, String>();
        for (Header header : httpResponse.getAllHeaders()) {
            // Names are lower-cased with Locale.US so that lookups such as "content-length" match
            // whatever casing the server used.
            headers.put(header.getName().toLowerCase(Locale.US), header.getValue());
        }
        HttpEntity entity = httpResponse.getEntity();
        // The entity reports -1 when the length is unknown; with no entity the length is 0.
        final long length = entity == null ? 0 : entity.getContentLength();
        InputStream content = null;
        try {
            byte[] sent = request.getPostBody();
            content = entity == null ? null : entity.getContent();
            ProgressInputStream body = content == null ? null : new ProgressInputStream(content, request);
            if (body != null && request.mListener != null) {
                body.setProgressListener(new ProgressInputStream.ProgressListener() {
                    private long read;

                    @Override
                    public void onProgress(int count) {
                        // Only positive counts are added, so the end-of-stream result of -1 never
                        // lowers the running total.
                        if (count > 0) {
                            read += count;
                            request.mListener.onProgress(length, read);
                        }
                    }
                });
            }

            // A non-2xx body is read whole, never cached, and returned as data with code 7 for 401
            // or 403 and code 2 otherwise.
            if (statusCode < 200 || statusCode > 299) {
                byte[] data = readAll(body);
                BaseRequest.notifyTraffic(sent == null ? 0 : sent.length, data == null ? 0 : data.length, url);
                BaseRequest.notifyFailure(statusCode, SystemClock.elapsedRealtime() - start, url);
                int error = statusCode == 401 || statusCode == 403 ? 7 : 2;
                return new HttpResult(statusCode, false, data, error, headers);
            }

            CacheClient cacheClient = request.getCacheClient();
            // The cache is chosen in order: the request's own client, then the default client if
            // the request should be cached, then the temp client for a huge download.
            if (cacheClient == null && request.shouldCache()) {
                cacheClient = RequestCacheManager.getInstance().getDefaultCacheClient();
            }
            if (cacheClient == null && request.getRequest() != null && request.getRequest().isHugeDownload()) {
                cacheClient = RequestCacheManager.getInstance().getTempCacheClient();
            }

            byte[] data = null;
            long received;
            boolean saved = true;
            // The body is buffered when there is no cache, when the length is unknown (-1), or
            // when it is at most 500 KB. A 600 KB body with a cache is instead streamed straight
            // into the cache, counting the declared length as received.
            if (cacheClient == null || length < 0 || length <= MAX_BUFFERED_SAVE) {
                data = readAll(body);
                received = data == null ? 0 : data.length;
            } else {
                received = length;
            }
            // After reading, a canceled request returns code 3 with no data and no traffic report.
            if (request.isCanceled()) {
                return new HttpResult(statusCode, false, null, 3, headers);
            }
            if (cacheClient != null) {
                InputStream toSave = data != null ? new ByteArrayInputStream(data) : body;
                if (data != null) {
                    // The header is overwritten with the count of bytes actually read, so the
                    // saved description matches the saved body.
                    headers.put("content-length", String.valueOf(data.length));
                }
                String description = CommonUtils.map2JSONString(headers);
                // The new answer replaces what the cache held (a streamed save appends).
                cacheClient.onRemoveData(request.getRequest());
                saved = cacheClient.onSaveData(request.getRequest(), toSave, received, description.getBytes());
                // The result carries no body once it is cached; the request reads it back from the
                // cache.
                data = null;
                if (request.isCanceled()) {
                    return new HttpResult(statusCode, false, null, 3, headers);
                }
            }
            BaseRequest.notifyTraffic(sent == null ? 0 : sent.length, received, url);
            // A failed save returns code 1.
            if (!saved) {
                BaseRequest.notifyFailure(statusCode, SystemClock.elapsedRealtime() - start, url);
                return new HttpResult(statusCode, false, null, 1, headers);
            }
            BaseRequest.notifySuccess(received, SystemClock.elapsedRealtime() - start, url);
            return new HttpResult(statusCode, true, data, 0, headers);
        } catch (IOException e) {
            BaseRequest.notifyFailure(statusCode, SystemClock.elapsedRealtime() - start, url);
            throw new NetworkError(new HttpResult(statusCode, false, null, 4, headers));
        } finally {
            // Closes the entity's own stream on every return path, including the early returns and
            // the exceptions.
            if (content != null) {
                try {
                    content.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }

    /** The whole body; what was read so far when the request is canceled meanwhile. */
    private static byte[] readAll(InputStream body) throws IOException {
        if (body == null) {
            return null;
        }
        PooledByteArrayOutputStream out = new PooledByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Loops until read returns -1; a read of zero bytes just loops again.
        while ((count = body.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
        }
        byte[] data = out.toByteArray();
        out.close();
        return data;
    }
}
