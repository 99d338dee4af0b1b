package android.taobao.apirequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached API answers by cache key, kept in memory until they expire. A call with no key or with
 * cache policy 0 neither reads nor writes it.
 */
public class ApiCache {

    private static final ApiCache INSTANCE = new ApiCache();

    private static final class Entry {
        final Object data;
        final long expiresAt;

        Entry(Object data, long expiresAt) {
            this.data = data;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    public static ApiCache getInstance() {
        return INSTANCE;
    }

    public Object getCacheData(String key, int cachePolicy, int storagePolicy) {
        if (key == null || cachePolicy == 0) {
            return null;
        }
        Entry e = entries.get(key);
        if (e == null) {
            return null;
        }
        if (System.currentTimeMillis() > e.expiresAt) {
            entries.remove(key);
            return null;
        }
        return e.data;
    }

    /** Keeps data for expireSeconds (Integer.MAX_VALUE: until deleted). */
    public void setCacheData(String key, Object data, int cachePolicy, int storagePolicy, int expireSeconds) {
        if (key == null || data == null || cachePolicy == 0) {
            return;
        }
        long expiresAt = expireSeconds == Integer.MAX_VALUE ? Long.MAX_VALUE
                : System.currentTimeMillis() + Math.max(0, expireSeconds) * 1000L;
        entries.put(key, new Entry(data, expiresAt));
    }

    public void deleteCacheData(String key, int storagePolicy) {
        if (key != null) {
            entries.remove(key);
        }
    }
}
