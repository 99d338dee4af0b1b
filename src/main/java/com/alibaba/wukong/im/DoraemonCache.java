package com.alibaba.wukong.im;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;

/**
 * Cache backed by the Doraemon "CACHE" artifact.
 */
public class DoraemonCache implements RequestCache{

    /** The Doraemon cache artifact. */
    Cache cache = null;

    /**
     * The "CACHE" artifact is looked up once, here. setCacheDir delegates to it.
     */
    public DoraemonCache() {
        this.cache = (Cache)Doraemon.getArtifact("CACHE");
    }
    
    public void setCacheDir(String cacheDir) {
        cache.setCacheDir(cacheDir);
    }


}
