/*
 * Stand-in for one item of a split answer: its cache key and bytes.
 */
package mtopsdk.mtop.cache;

public class SplitedCacheItem {

    private final String cacheKey;
    private final byte[] data;

    public SplitedCacheItem(String cacheKey, byte[] data) {
        this.cacheKey = cacheKey;
        this.data = data;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public byte[] getData() {
        return data;
    }
}
