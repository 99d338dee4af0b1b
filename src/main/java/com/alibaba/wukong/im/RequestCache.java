package com.alibaba.wukong.im;

/**
 * The request stack's cache, and how fresh a cached answer is.
 */
public interface RequestCache {

    void setCacheDir(String cacheDir);

    /**
     * Freshness of one cached answer, from its HTTP headers.
     */
    class Entry {
        /** ETag for cache coherency. */
        public String etag;

        /** Date of the response as reported by the server. */
        public long serverDate;

        /** Time to live: past it the entry may not be used. */
        public long ttl;

        /** Soft time to live: past it the entry is used but asked for again. */
        public long softTtl;

        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
