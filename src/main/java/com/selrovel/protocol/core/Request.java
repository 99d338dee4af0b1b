/*
 * Represents an outgoing request message whose start line is its URL, carrying a timeout and three
 * timing fields. Instances come from the constructors, from the static request and newRequest
 * factories, some of which draw a fresh MessageID from MessageID.newMid, or from Builder. Builder
 * collects headers and, in build, adds a cache-header header that lists the keys marked for
 * caching.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Request extends Message<String, Response> {
    /**
     * The three times stay 0 until their setters are called.
     */
    private long endTime = 0;
    private long pendTime = 0;
    private long sendTime = 0;
    /**
     * Used unless a constructor or setTimeout supplies another value.
     */
    private long timeout = Config.REQUEST_TIMEOUT;

    public interface Processor {
        void on(int first, int second);
    }

    public static final class Builder {
        /**
         * Created on the first cacheable key, so null means no key was marked.
         */
        Set<String> cacheHeaders = null;
        Request request;

        private Builder(String url) {
            this.request = new Request(url);
        }

        public Builder header(String key, String value) {
            // Unlike the three-argument form, this passes the header on with no check for a null
            // value or the cache-header key.
            this.request.header(key, value);
            return this;
        }

        public Builder header(String key, String value, boolean cache) {
            // Null values are dropped, and the cache-header key cannot be set here because build
            // writes it.
            if (!(value == null || "cache-header".equals(key))) {
                this.request.header(key, value);
                if (cache) {
                    if (this.cacheHeaders == null) {
                        this.cacheHeaders = new HashSet();
                    }
                    this.cacheHeaders.add(key);
                }
            }
            return this;
        }

        public Builder timeout(long timeout) {
            this.request.setTimeout(timeout);
            return this;
        }

        public Builder payload(byte[] content) {
            this.request.payload(content);
            return this;
        }

        public List<String> headers(String key) {
            return this.request.getHeaders(key);
        }

        public String url() {
            return this.request.startLine();
        }

        public void resetUrl(String url) {
            // A null or blank URL is ignored and the current start line is kept.
            if (url != null && !"".equals(url.trim())) {
                this.request.resetStartLine(url);
            }
        }

        public Request build() {
            if (this.cacheHeaders != null && !this.cacheHeaders.isEmpty()) {
                // Example: header("a","1",true) and header("b","2",true) give one cache-header
                // value joining both keys with a space, such as "a b", in HashSet order.
                this.request.header("cache-header", StringUtils.join(this.cacheHeaders.iterator(), ' '));
            }
            return this.request;
        }
    }

    public Request(String url) {
        super(url);
    }

    public Request(String url, int timeout) {
        super(url);
        this.timeout = (long) timeout;
    }

    public Request(String url, MessageID mid) {
        super(url, mid);
    }

    public Request(String url, MessageID mid, int timeout) {
        super(url, mid);
        this.timeout = (long) timeout;
    }

    public static Request newRequest(String url) {
        return new Request(url, MessageID.newMid());
    }

    public static Request request(String url, int timeout) {
        return new Request(url, MessageID.newMid(), timeout);
    }

    public static Request request(String url, MessageID mid) {
        return new Request(url, mid);
    }

    public static Request request(String url, MessageID mid, int timeout) {
        return new Request(url, mid, timeout);
    }

    public static Builder request(String url) {
        return new Builder(url);
    }

    public String url() {
        return startLine();
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getPendTime() {
        return this.pendTime;
    }

    public void setPendTime(long pendTime) {
        this.pendTime = pendTime;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
