package com.taobao.phenix.volley;

/**
 * Encapsulates a response that has been parsed even via intermediate memory cache,
 * network (origin or local disk cache)
 */
public class Response<T> {

    /** Callback interface for delivering parsed responses. */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(Response<T> response);
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred with the
         * provided error.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, CacheEntry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyError error) {
        // An error response carries neither a result nor a cache entry.
        return new Response<T>(null, null, error);
    }

    /** Parsed response, the type depends on the implementation of response decoder*/
    public final T result;

    /** Cache metadata for this response */
    public final CacheEntry cacheEntry;

    /** Detailed error information */
    public final VolleyError error;

    /** True if this response is an intermediate one and a second one MAY be coming. */
    public boolean intermediate = false;

    /**
     * Set only on intermediate responses. Placeholder hits carry the placeholder url, and low-size
     * hits carry null.
     */
    public String memCacheKey4Intermediate;

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        // Decided by the result alone, so a response from error() always fails.
        return result != null;
    }


    protected Response(T result, CacheEntry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }
}
