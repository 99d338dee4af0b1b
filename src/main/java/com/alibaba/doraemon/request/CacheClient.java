/*
 * Plugs storage into a Request: it reads a cached Response, removes an entry, or saves a stream of
 * a given length with a description.
 */
package com.alibaba.doraemon.request;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import java.io.InputStream;

public interface CacheClient {
    Response onReadData(Request request);

    boolean onRemoveData(Request request);

    boolean onSaveData(Request request, InputStream inputStream, long length, byte[] description);
}
