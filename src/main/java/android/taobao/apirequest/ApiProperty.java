/*
 * Plain mutable holder of one call's options, read by ApiConnector and ApiRequestMgr. Its defaults
 * are GET, no cache key, cache policy 0 (no caching, which ApiCache ignores) and no headers.
 */
package android.taobao.apirequest;

import java.util.Map;

/**
 * Options of one API call: method, cache key and policies, expiry, headers.
 */
public class ApiProperty {

    /** Set for calls that must not be sent (TOP platform calls are not supported). */
    public boolean m_bTop;
    public int m_priority;
    /**
     * In seconds. ApiRequestMgr caches an answer for the smaller of this and the server's
     * ApiResult.expireTime, and MAX_VALUE on both keeps it until it is deleted.
     */
    public int expireTime = Integer.MAX_VALUE;
    public int asymtopRetryTime;

    /**
     * True makes ApiConnector move the URL's query into a POST form body.
     */
    private boolean post;
    private boolean machineCheck;
    private String cacheKey;
    private int cachePolicy;
    private int cacheStoragePolicy;
    /**
     * Each entry is set on the connection as a request header; null means none.
     */
    private Map<String, String> inputConnectionHeader;

    public boolean isPost() {
        return post;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public boolean getMachineCheck() {
        return machineCheck;
    }

    public void setMachineCheck(boolean machineCheck) {
        this.machineCheck = machineCheck;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    public void setCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public int getCacheStoragePolicy() {
        return cacheStoragePolicy;
    }

    public void setCacheStoragePolicy(int cacheStoragePolicy) {
        this.cacheStoragePolicy = cacheStoragePolicy;
    }

    public Map<String, String> getInputConnectionHeader() {
        return inputConnectionHeader;
    }

    public void setInputConnectionHeader(Map<String, String> headers) {
        this.inputConnectionHeader = headers;
    }
}
