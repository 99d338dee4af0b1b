/*
 * Keeps a process-wide rate-limit table keyed by "api:v" strings taken from request URLs. locked
 * stamps every key of a URL with a visit time. checkIsLocked reports a URL as locked when any of
 * its keys was stamped less than 10 seconds from the given time, and it removes expired entries as
 * it meets them. parseUrl turns a URL into those keys and memoizes the result in a weak map
 * guarded by synchronizing on it, so repeated calls for the same URL get the same list instance.
 */
package android.taobao.apirequest;

import android.net.Uri;
import android.taobao.common.SDKConstants;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.WeakHashMap;

public class LockedSDKHelper {
    private static final String TAG = "LockedSDKHelper";

    /**
     * Maps each api:v key to its current lock; an entry stays until checkIsLocked finds it expired
     * or unLocked or TaskImpl removes it.
     */
    public static Hashtable<String, LockedEntity> lockedHashtable = new Hashtable<String, LockedEntity>();


    /**
     * URL keys are held weakly, so a cached list can vanish once nothing else references that URL
     * string; 10 is only the initial capacity, not a size limit.
     */
    static WeakHashMap<String, ArrayList<String>> cacheTable = new WeakHashMap<String, ArrayList<String>>(10);

    /**
     * 判断该接口版本是否仍在限流时间之内
     *
     * @param fullUrl
     * @param visitApiTimes 访问该APIv的时间
     * @return 是否被限流
     */
    public static boolean checkIsLocked(String fullUrl, long visitApiTimes) {
        /**
         * 需要考虑到批量请求的情况
         */
        List<String> apiKeys = parseUrl(fullUrl);
        // parseUrl returns null only for a null URL, in which case the result stays false.
        boolean isLocked = false;
        if (apiKeys != null) {
            for (int i = 0; i < apiKeys.size(); i++) {
                LockedEntity lockedEntry = lockedHashtable.get(apiKeys.get(i));
                if (lockedEntry != null) {
                    // 间隔小于lockedTimes
                    if (Math.abs(visitApiTimes - lockedEntry.lockedTime) < getLockedTimes()) {
                        isLocked = true;
                        // Stops at the first locked key, so expired entries for later keys of a
                        // batch URL stay until a later check reaches them.
                        break;
                    } else {
                        // 解锁时间大于 lockedTimes
                        lockedHashtable.remove(apiKeys.get(i));
                    }
                }
            }
        }
        TaoLog.Logi(TAG, "isLocked:" + isLocked);

        return isLocked;
    }

    /**
     * 锁住这个api
     *
     * @param fullUrl
     */
    public static void locked(String fullUrl, long visitApiTimes) {
        List<String> apiKeys = parseUrl(fullUrl);
        if (apiKeys != null) {
            for (int i = 0; i < apiKeys.size(); i++) {
                String apiKey = apiKeys.get(i);
                LockedEntity lockedEntry = lockedHashtable.get(apiKey);
                // An existing entry is reused and only its time is overwritten, so locking again
                // restarts the 10-second window from the new visit time.
                if (lockedEntry == null) {
                    lockedEntry = new LockedEntity(apiKey);
                }
                lockedEntry.lockedTime = visitApiTimes;
                lockedHashtable.put(apiKey, lockedEntry);

                // The logged duration is getLockedTimes() / 1000, i.e. 10000 / 1000 = 10 seconds.
                TaoLog.Logd(TAG, "api:v=" + apiKey + "被限流" + getLockedTimes() / 1000 + "秒");
                TBS.Ext.commitEvent("499_599_420_locked", SDKConstants.ID_PAGE_SDK_LOCKED, "api:v=" + apiKey);
            }
        }
    }


    static class TaskImpl extends TaskWrapper {
        private long lockedTime;

        public TaskImpl(Object wrapper, long lockedTime) {
            super(wrapper);
            this.lockedTime = lockedTime;
        }

        @Override
        public boolean call() {
            // Acts only when the inherited id is a LockedEntity, removing that entity's key from
            // the lock table.
            if (id != null && id instanceof LockedEntity) {
                LockedEntity entity = (LockedEntity) id;
                lockedHashtable.remove(entity.key);
                TaoLog.Logd(TAG, "api:v=" + entity.key + "解除限流");
            }
            return false;
        }
    }


    /**
     * Removes every key the URL parses to, regardless of how long ago it was locked.
     */
    private static void unLocked(String fullUrl) {
        List<String> apiKeys = parseUrl(fullUrl);
        for (int i = 0; i < apiKeys.size(); i++) {
            lockedHashtable.remove(apiKeys.get(i));
        }
    }


    private static long getLockedTimes() {
        // Fixed lock window in milliseconds, used by both the lock check and the lock log message.
        return 10 * 1000L;
    }

    static class LockedEntity {
        String key;
        long lockedTime;

        public LockedEntity(String key) {
            this.key = key;
        }
    }

    /**
     * 解析到URL对应的API和V
     *
     * @param url 传url进来得到 api:v 。 如果是 bigPipe 则是多个 api:v
     * @return api:v 列表，url 为 null 时返回 null
     */
    public static List<String> parseUrl(String url) {
        if (url == null) {
            return null;
        }
        ArrayList<String> cacheObj;
        // Only the lookup and the later put hold the lock; parsing runs outside it, so two threads
        // may parse the same URL and the later put replaces the earlier list.
        synchronized (cacheTable) {
            cacheObj = cacheTable.get(url);
        }
        if (cacheObj != null) {
            TaoLog.Logi(TAG, "cache");
            TaoLog.Logi(TAG, "api:v=" + cacheObj);
            // Returns the cached list object itself, so callers share one instance per URL.
            return cacheObj;
        }

        ArrayList<String> result = new ArrayList<String>();
        // bigPipe情况
        if (url.indexOf("bigPipe") != -1) {
            // The batch test is a plain substring search anywhere in the URL; keys then come from
            // the JSON array in the "apis" query parameter.
            String apis = Uri.parse(url).getQueryParameter("apis");
            if (apis != null) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = JSON.parseArray(apis);
                } catch (Exception e) {
                    // A malformed array leaves jsonArray null, which yields an empty list that is
                    // still cached.
                    e.printStackTrace();
                }
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        StringBuilder builder = new StringBuilder();
                        // An element {"api":"a","v":"1.0"} gives "a:1.0"; with only v it gives
                        // "1.0"; with neither it adds an empty string.
                        if (jsonObject.containsKey("api")) {
                            builder.append("" + jsonObject.get("api"));
                        }
                        if (jsonObject.containsKey("v")) {
                            if (builder.length() > 0) {
                                builder.append(":");
                            }
                            builder.append(jsonObject.getString("v"));
                        }
                        result.add(builder.toString());
                    }
                }
            }
        } else {
            String api = Uri.parse(url).getQueryParameter("api");
            String v = Uri.parse(url).getQueryParameter("v");
            // Both parameters give "api:v", only api gives "api", and a missing api gives an empty
            // list.
            if (api != null && v != null) {
                result.add(api + ":" + v);
            } else if (api != null)
                result.add(api);
        }

        if (result != null) {
            synchronized (cacheTable) {
                // Empty results are cached too, so later calls for the same URL skip parsing.
                cacheTable.put(url, result);
            }
        }

        TaoLog.Logi(TAG, "api:v=" + result);
        return result;
    }

}
