/*
 * Stand-in for the network layer's answer cache: its blocks are blocks of the app's MultiNBCache.
 */
package anetwork.network.cache;

import android.content.Context;

import com.taobao.nbcache.ConfigObject;
import com.taobao.nbcache.MultiNBCache;

public class ApiCache {

    public ApiCache(Context context, String rootDir) {
        if (!MultiNBCache.isInited() && context != null) {
            MultiNBCache.init("apicache", context);
        }
    }

    public boolean setBlockConfig(CacheBlockConfig config) {
        ConfigObject co = new ConfigObject();
        co.blockSize = config.blockSize;
        co.isCompress = config.isCompress;
        co.isEncrypt = config.isEncrypt;
        co.isRemovable = config.isRemovable;
        return MultiNBCache.setBlockConfig(config.blockName, co);
    }
}
