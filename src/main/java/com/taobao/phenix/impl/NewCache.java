/*
 * Stores downloaded image bytes in a MultiNBCache block and looks them up again, addressing each
 * entry by a string cache key plus an int catalog that packs width into the high 16 bits and
 * height into the low 16. initialize must run first: it starts MultiNBCache if needed and
 * configures the data block. Reads go through get, which looks up either the exact catalog or,
 * when the preload or scale flags allow, the nearest stored size chosen by getAdaptBestLevelInfo;
 * getWrapEntry then wraps the result in a CacheEntry. Writes go through the two put overloads, and
 * the mutating methods are synchronized on the instance.
 */
package com.taobao.phenix.impl;

import android.content.Context;
import android.util.Log;

import com.taobao.nbcache.ConfigObject;
import com.taobao.nbcache.MultiNBCache;
import com.taobao.phenix.decode.WebPBitmapHelper;
import com.taobao.phenix.intf.ImageInfo;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.CacheEntry;
import com.taobao.phenix.volley.requests.Request;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Image cache backed by the MultiNBCache image block, with entries keyed by
 * cache key and a <width><height> catalog.
 */
public class NewCache implements Cache {
    /**
     * Data reads, writes and removals use blockName, while get and hasCategorys read the catalog
     * lists from blockNameIndex.
     */
    public static final String blockName = "imageBlock";
    public static final String blockNameIndex = "imageBlockIndex";
    public static final String tag = "PNewCache";
    Context context;
    /**
     * Becomes true only once setBlockConfig succeeds, so initialize keeps retrying the
     * configuration until then.
     */
    private boolean mInitConfig = false;
    /**
     * A single 4 KB chunk buffer reused by every streamed put; it is shared state, so that
     * synchronized put is what stops two streams from overwriting each other's chunks.
     */
    private byte[] mBuffer = new byte[1024*4];
    /**
     * Counts accessNativeCache calls since the last probe; lastAccessResult holds that probe's
     * result between probes.
     */
    private int detectCount;
    private boolean lastAccessResult;

    public NewCache(Context context) {
        // Keeping the application context rather than the one passed in avoids holding a
        // shorter-lived context; a null argument leaves the field null, and that null is later
        // handed to MultiNBCache.init.
        if(context != null) this.context = context.getApplicationContext();
        Log.d(tag, "context external cache dir:"+ (this.context != null ? this.context.getExternalCacheDir() : null));
    }

    @Override
    public synchronized void clear() {
        MultiNBCache.removeBlock(blockNameIndex);
        MultiNBCache.removeBlock(blockName);
    }

    /**
     * find out the best adapted level with smallest distance
     * priority: same level > next higher level > lower level
     *
     * @param targetCatalog target width height
     * @param catalogs width height list
     * @return first element is the best adapted level, one of same(0), higher(1), lower(-1)
     *         second element is the actual best adapted catalog
     */
    private int[] getAdaptBestLevelInfo(int targetCatalog, int[] catalogs) {
        int bestWH = -1;
        int adaptLevel = -1;

        int minDis = Integer.MAX_VALUE;
        // Unpacks the catalog, for example 0x01E00168 gives width 480 and height 360.
        int targetW = (targetCatalog & 0xFFFF0000)>>16;
        int targetH = (targetCatalog & 0x0000FFFF);

        // Distance is |dW| + |dH|. Trace for target 400x300 over [200x150, 800x600, 500x350]:
        // 200x150 (distance 350) becomes best through the last branch; 800x600 is the first
        // catalog larger in both sides, so it takes over as level 1 even though it is farther
        // (700); 500x350 is also larger and closer (150), so the result is {1, 500x350}.
        for(int currCatalog : catalogs) {
            int currDisW = ((currCatalog & 0xFFFF0000) >> 16 ) - targetW;
            int currDisH = ((currCatalog & 0x0000FFFF) ) - targetH;
            int currDis = Math.abs(currDisW)+Math.abs(currDisH);

            if(currDis==0) { // the same level catalog, find and break
                adaptLevel = 0;
                bestWH = currCatalog;
                break;
            } else if(adaptLevel==-1 && currDisW>0 && currDisH>0) { // init next higher level catalog
                adaptLevel = 1;
                bestWH = currCatalog;
                minDis = currDis;
            }else if(adaptLevel==1 && (currDisW<0 || currDisH<0)){ // higher level but it's back
                continue;
            }else {
                if(currDis < minDis) {
                    bestWH = currCatalog;
                    minDis = currDis;
                }
            }
        }
        // bestWH stays -1 only when catalogs is empty, and get rules that case out before calling.
        return new int[]{adaptLevel,bestWH};
    }

    /**
     * @param isPreloadWithLowImage true:bitmap's inSampleSize always >1,we can use smaller bitmap
     *                              from cache to replace it.and it does not display on screen, so
     *                              we don't care about filtering
     * @param isScaleWithLargeImage true:we can get larger bitmap from cache to scale it
     */
    private CacheEntry get(UrlImageInfo urlImageInfo, boolean isPreloadWithLowImage,
                             boolean isScaleWithLargeImage, boolean onlyNativeInfo) {
        CacheEntry res;
        if(urlImageInfo.isLocalPath()) {
            // do not support local file
            res = null;
        }else {
            String cacheKey = urlImageInfo.getCacheKey();
            int targetCatalog = urlImageInfo.getCacheCatalog();
            // The nearest-size search runs only for a well-formed URL with at least one flag set;
            // otherwise the exact catalog is read directly.
            if(urlImageInfo.isFormatCorrect() && (isPreloadWithLowImage || isScaleWithLargeImage)) {
                int [] catalogs = MultiNBCache.getCatalog(blockNameIndex, cacheKey);
                if(catalogs != null && catalogs.length != 0) {
                    int[] bestLevelInfo = getAdaptBestLevelInfo(targetCatalog, catalogs);
                    int adaptLevel = bestLevelInfo[0];
                    int bestWH = bestLevelInfo[1];

                    // An exact match is always accepted, a smaller size only when preloading is
                    // allowed, and a larger size only when scaling is allowed.
                    if(adaptLevel == 0
                            || (adaptLevel == -1 && isPreloadWithLowImage)
                            || (adaptLevel == 1 && isScaleWithLargeImage)) {
                        // The stored size bestWH picks the data, while targetCatalog is kept in
                        // the entry so it still knows the requested size.
                        res = getWrapEntry(cacheKey, bestWH, targetCatalog, adaptLevel,
                                urlImageInfo.isWebPExt(), onlyNativeInfo);

                        int targetW = (targetCatalog & 0xFFFF0000)>>16;
                        // The index can list a catalog whose data is missing; the unavailable
                        // entry is still returned, so the caller must check isAvailable.
                        if(!res.isAvailable()) {
                            Log.w(tag, "exist cache index("+bestWH+") but no data: " + urlImageInfo.getUrl());
                        } else {
                            if(adaptLevel == 1) Log.i(tag, "find higher cache(actual:"+((bestWH & 0xFFFF0000)>>16)+" target:"+targetW+"): " + urlImageInfo.getUrl());
                            else if(adaptLevel == -1) Log.i(tag, "find lower cache(actual:"+((bestWH & 0xFFFF0000)>>16)+" target:"+targetW+"): " + urlImageInfo.getUrl());
                            else Log.i(tag, "find exact cache(target:"+targetW+"): " + urlImageInfo.getUrl());
                        }
                    } else {
                        // The nearest size is of a kind the flags do not permit.
                        res = null;
                        Log.w(tag, "cache miss");
                    }
                } else {
                    res = null;
                }
            } else {
                // The exact lookup returns a wrapped entry without checking whether any data
                // exists.
                res = getWrapEntry(cacheKey, targetCatalog, targetCatalog, 0, urlImageInfo.isWebPExt(),
                        onlyNativeInfo);
            }
        }
        return res;
    }

    private CacheEntry getWrapEntry(String cacheKey, int findCatalog, int targetCatalog,
                                    int adaptLevel, boolean isWebPExt, boolean onlyNative) {
        // The key is the cache key followed by the decimal catalog, so key "abc" with catalog
        // 0x01E00168 queries "abc31457640".
        String queryKey = cacheKey + findCatalog;
        CacheEntry cacheEntry;
        // The native path leaves the data in a MultiNBCache memory item and records queryKey so
        // that releaseEntry can free it later; the other path reads plain bytes without
        // decryption.
        if(onlyNative) {
            cacheEntry =
                    new CacheEntry(MultiNBCache.getCacheDataIntoMemCacheItem(blockName,queryKey),
                            queryKey, targetCatalog, adaptLevel, isWebPExt);
        } else {
            cacheEntry =
                    new CacheEntry(MultiNBCache.readWithNoEncrypt(blockName, queryKey), targetCatalog,
                            adaptLevel, isWebPExt);
        }
        return cacheEntry;
    }

    @Override
    public boolean isReadOnlyNative(UrlImageInfo urlImageInfo) {
        // Native reads are used only for WebP URLs, and only when the WebP native library reports
        // a successful load; a null info gives false.
        return urlImageInfo != null && WebPBitmapHelper.isSoLoadSuccess() && urlImageInfo.isWebPExt();
    }

    @Override
    public synchronized CacheEntry getAdaptEntry(Request req) {
        // Both flags come from the global Phenix instance, so the nearest-size search follows
        // app-wide settings.
        return get(req.getUrlImageInfo(), Phenix.instance().isPreloadWithLowImage(),
                Phenix.instance().isScaleWithLargeImage(), isReadOnlyNative(req.getUrlImageInfo()));
    }

    @Override
    public synchronized CacheEntry getEntry(Request req) {
        return getEntry(req.getUrlImageInfo());
    }

    @Override
    public synchronized CacheEntry getEntry(UrlImageInfo urlImageInfo) {
        // With both flags false, only the exact catalog is ever read.
        return get(urlImageInfo, false, false, isReadOnlyNative(urlImageInfo));
    }

    @Override
    public synchronized boolean releaseEntry(CacheEntry cacheEntry) {
        boolean ret = false;
        // A null entry releases nothing and returns false.
        if(cacheEntry != null) {
            Log.d(tag, "release cache entry:"+cacheEntry.releaseKey);
            // Frees the native memory item under the key recorded in getWrapEntry, then releases
            // the entry's own data.
            ret = MultiNBCache.releaseMemCacheItem(blockName,cacheEntry.releaseKey);
            cacheEntry.release();
        }
        return ret;
    }

    @Override
    public synchronized boolean accessNativeCache() {
        // The first call probes because detectCount starts at 0; resetting it to 1 means the next
        // 19 calls return the cached result and the 20th probes again, which also keeps the
        // counter from overflowing.
        if((detectCount++)%getTestBlockFrequency() == 0) {
            detectCount = 1;
            lastAccessResult = MultiNBCache.testBlock(blockName);
            if(!lastAccessResult)
                AdapterForTLog.loge(Phenix.TLOG_TAG,"nc ac:"+lastAccessResult);
            Log.d(tag, "enable access native cache "+lastAccessResult);
        }
        return lastAccessResult;
    }

    /**
     * Used as a modulus divisor by accessNativeCache, so it must never return 0.
     */
    public int getTestBlockFrequency() {
        return 20;
    }

    @Override
    public synchronized void initialize() {
        boolean flag = MultiNBCache.isInited();
        if(!flag) {
            // Starts MultiNBCache under the name "apiCache" only when it is not already running.
            flag = MultiNBCache.init("apiCache", context);
        }
        if(flag && !mInitConfig) {
            ConfigObject co = new ConfigObject();
            // The block is compressed, removable and unencrypted, which matches the
            // readWithNoEncrypt read in getWrapEntry.
            co.blockSize = 30;
            co.isCompress = true;
            co.isEncrypt = false;
            co.isRemovable = true;
            mInitConfig = MultiNBCache.setBlockConfig(blockName, co);
        }

        // This also logs when MultiNBCache itself failed to start; a later call to initialize
        // retries both steps.
        if(!mInitConfig) {
            Log.e(tag,"newCache init failed");
        }
    }

    @Override
    public synchronized boolean put(Request request, byte[] data) {
        boolean appendRes;
        UrlImageInfo urlImageInfo = request.getUrlImageInfo();
        // Local files are never stored, and the method reports false for them.
        if(urlImageInfo.isLocalPath()) {
            // local file is not put into cache
            appendRes = false;
        } else {
            appendRes = MultiNBCache.writeCatalog(blockName, urlImageInfo.getCacheKey(),
                    urlImageInfo.getCacheCatalog(), data, true, -1);
            AdapterForTLog.logi(Phenix.TLOG_TAG,"nc put1:"+appendRes+" k:"+urlImageInfo.getCacheKey());
            Log.i(tag, "put1 into cache result: " + appendRes + " key: " + urlImageInfo.getCacheKey() + " catalog: " + urlImageInfo.getCacheCatalog());
        }
        return appendRes;
    }

    @Override
    public synchronized boolean put(Request request, InputStream dataStream) throws Exception {
        boolean createRes;

        UrlImageInfo urlImageInfo = request.getUrlImageInfo();
        try {
            int count = 0;
            // Each chunk may be shorter than 4 KB, so exactly count bytes of mBuffer are appended
            // to the pending in-memory item under the same key and catalog.
            while((count=dataStream.read(mBuffer))!=-1) {
                MultiNBCache.appendMemCatalogCacheItem(blockName, urlImageInfo.getCacheKey(),
                        urlImageInfo.getCacheCatalog(), mBuffer, count);
            }
        } catch (IOException e) {
            // The stream is closed in the finally block either way, and the commit below runs only
            // after the whole stream has been read.
            throw new Exception("read stream from network error at " + request.getUrl());
        } finally {
            dataStream.close();
        }

        createRes = MultiNBCache.commitMemCacheItemIntoCatalogCacheDB(blockName,
                urlImageInfo.getCacheKey(), urlImageInfo.getCacheCatalog(), true, -1);
        AdapterForTLog.logi(Phenix.TLOG_TAG,"nc put2:"+createRes+" k:"+urlImageInfo.getCacheKey());
        Log.i(tag, "put2 into cache result: " + createRes + " key: " + urlImageInfo.getCacheKey() + " catalog: " + urlImageInfo.getCacheCatalog());
        return createRes;
    }

    @Override
    public synchronized void remove(String url) {
        // The key and catalog are rebuilt from the URL, so only the catalog derived from that URL
        // is removed, not other stored sizes.
        UrlImageInfo urlImageInfo = new UrlImageInfo(url);
        MultiNBCache.removeCatalog(blockName, urlImageInfo.getCacheKey(),
                urlImageInfo.getCacheCatalog());
    }

    @Override
    public Object hasCategorys(String url) {
        Log.v(tag, "has categories:" + url);
        // Not synchronized; a null catalog list gives an empty list, and each packed catalog is
        // split back into width and height.
        int[] categorys = MultiNBCache.getCatalog(blockNameIndex, new UrlImageInfo(url).getCacheKey());
        ArrayList<ImageInfo> res = new ArrayList<>();
        if(categorys != null) {
            for (int category : categorys) {
                int w = (category & 0xFFFF0000) >> 16;
                int h = (category & 0x0000FFFF);
                res.add(new ImageInfo(w, h));
            }
        }
        return res;
    }
}
