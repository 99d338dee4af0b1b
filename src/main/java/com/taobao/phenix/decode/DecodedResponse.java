/*
 * Wraps a decode outcome in the Volley-style Response the pipeline uses, adding a DecodedError
 * code that callers read through getDecodedError. The static factories are the way to build one:
 * success pairs a result with its cache entry under DecodedError.SUCCESS, and both error forms
 * leave the cache entry null.
 */
package com.taobao.phenix.decode;

import com.taobao.phenix.intf.IImageFlowRecorder.DecodedError;
import com.taobao.phenix.volley.CacheEntry;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;

public class DecodedResponse<T> extends Response<T> {

    private DecodedError mDecodedError;

    public static <T> Response<T> error(final DecodedError decodedError, Throwable error) {
        return new DecodedResponse<T>(null, null, decodedError, error);
    }

    public static <T> Response<T> error(T result, final DecodedError decodedError, Throwable error) {
        return new DecodedResponse<T>(result, null, decodedError, error);
    }

    public static <T> Response<T> success(T result, CacheEntry cacheEntry) {
        return new DecodedResponse<T>(result, cacheEntry, DecodedError.SUCCESS, null);
    }

    protected DecodedResponse(T result, CacheEntry cacheEntry, final DecodedError decodedError, Throwable error) {
        // Every path builds a VolleyError, even success, which passes a null throwable.
        super(result, cacheEntry, new VolleyError(error));
        this.mDecodedError = decodedError;
    }

    public DecodedError getDecodedError() {
        return mDecodedError;
    }

}
