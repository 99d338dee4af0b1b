/*
 * Process-wide holder of two cache clients that store and read request bodies in Doraemon cache
 * artifacts, keyed by request.getCacheKey(). The default client writes small bodies in one piece
 * and large ones through appendHuge, while the temporary client always uses appendHuge. Reads wrap
 * a stored entry in CachedResponse, which rebuilds headers from the entry's JSON description. It
 * also reports a length that callers compare against the stream length.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.impl.request.OutInputStream;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RequestCacheManager{
    
    private static RequestCacheManager sInstance;
    
    /**
     * Synchronized lazy creation, so concurrent first calls still build one instance and configure
     * the artifacts once.
     */
    public synchronized static RequestCacheManager getInstance(){
        
        if(sInstance == null){
            sInstance = new RequestCacheManager();
        }
        
        return sInstance;
    }
    
    private final CacheClient defaultCacheClient;
    
    private final CacheClient tempCacheClient;
    
    public CacheClient getDefaultCacheClient(){
        return defaultCacheClient;
    }
    
    public CacheClient getTempCacheClient(){
        return tempCacheClient;
    }
    
    private RequestCacheManager(){

        ((Cache)Doraemon.getArtifact("REQDEFCACHE")).setCacheDir("REQDEFCACHE");
        ((Cache)Doraemon.getArtifact("REQTTMPCACHE")).setCacheDir("REQTTMPCACHE");
        
        defaultCacheClient = new CacheClient() {
            
            @Override
            public boolean onSaveData(Request request, InputStream is, long lenth,
                    byte[] bytes) {
                // flag stays false when the stream is null or the read throws, reporting that
                // nothing was saved.
                boolean flag = false;
                Cache cache = (Cache)Doraemon.getArtifact("REQDEFCACHE");
                // The threshold is 512000 bytes. A length of 614400 streams through appendHuge,
                // while 100000 is read into a pooled buffer and written in one call.
                if(lenth > 500*1024){
                    String key = request.getCacheKey();
                    if(is!=null){
                        flag = cache.appendHuge(key,is,bytes);
                    }
                }else{
                    String key = request.getCacheKey();
                    if(is!=null){
                        byte[] buff = ByteArrayPool.getBuf((int)lenth,false);
                        try {
                            int off = 0;
                            int n;
                            // The loop repeats because a single read may return fewer bytes than
                            // asked; it ends when lenth bytes are in or the stream reaches end of
                            // data.
                            while (off < lenth && (n = is.read(buff, off, (int)lenth - off)) != -1) {
                                off += n;
                            }
                            flag = cache.write(key, buff, bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }finally{
                            // The pooled buffer is returned on every path, including after an
                            // IOException.
                            ByteArrayPool.returnBuf(buff);
                        }
                    }
                }
                
                return flag;
            }
            
            @Override
            public Response onReadData(Request request) {
                Response response = null;
                String key = request.getCacheKey();
                Cache cache = (Cache)Doraemon.getArtifact("REQDEFCACHE");
                // A null entity means a miss, returned as a null Response.
                CacheEntity cacheEntity = cache.read(key);
                if(cacheEntity!=null){
                    response = new CachedResponse(cacheEntity);
                }
                return response;
            }
            
            @Override
            public boolean onRemoveData(Request request) {
                String key = request.getCacheKey();
                Cache cache = (Cache)Doraemon.getArtifact("REQDEFCACHE");
                return cache.remove(key);
            }
        };
        
        tempCacheClient = new CacheClient(){

            @Override
            public boolean onSaveData(Request request, InputStream inputStream, long lenth,
                    byte[] bytes) {
                boolean flag = false;
                Cache cache = (Cache)Doraemon.getArtifact("REQTTMPCACHE");
                String key = request.getCacheKey();
                if(inputStream!=null){
                    // Unlike the default client, every body goes through appendHuge whatever its
                    // length.
                    flag = cache.appendHuge(key,inputStream,bytes);
                }
                return flag;
            }

            @Override
            public Response onReadData(Request request) {
                Response response = null;
                String key = request.getCacheKey();
                Cache cache = (Cache)Doraemon.getArtifact("REQTTMPCACHE");
                CacheEntity cacheEntity = cache.read(key);
                if(cacheEntity!=null){
                    response = new CachedResponse(cacheEntity) {
                        
                    };
                }
                return response;
            }

            @Override
            public boolean onRemoveData(Request request) {
                String key = request.getCacheKey();
                Cache cache = (Cache)Doraemon.getArtifact("REQTTMPCACHE");
                return cache.remove(key);
            }
            
        };
    }

    class CachedResponse implements Response {

        private Map<String, String> responseHeaders;
        
        private CacheEntity cacheEntity;
        
        private InputStream cacheStream;
        
        /**
         * Stays -1 when there is no content-length header and isIntegrity() is false; the dispatch
         * code treats such an entry as unusable.
         */
        private long contentLength = -1;
        
        public CachedResponse(CacheEntity cache) {
            byte[] temp = cache.getCacheDescription();
            if (temp != null && temp.length > 0) {
                // The description bytes are decoded with the platform default charset and parsed
                // as JSON into the header map; a missing or empty description gives an empty map.
                responseHeaders = CommonUtils.json2Map(new String(temp));
            } else {
                responseHeaders = new HashMap<String, String>();
            }
            this.cacheEntity = cache;
            cacheStream = this.cacheEntity.getCacheData();
            // Only the lowercase key "content-length" is looked up. A non-numeric value makes
            // Long.parseLong throw NumberFormatException out of the constructor.
            String clen = responseHeaders.get("content-length");
            if (clen != null) {
                contentLength = Long.parseLong(clen);
            }else {
                if(cache.isIntegrity()) {
                    contentLength = cache.length();
                }
            }
        }

        @Override
        public boolean isSuccess() {
            // A cached entry always reports success with status 200 and no error text.
            return true;
        }

        @Override
        public String getErrorDescription() {
            return null;
        }

        @Override
        public int getStatusCode() {
            return 200;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }

        @Override
        public String getResponseHeader(String name) {
            return responseHeaders != null ? responseHeaders.get(name) : null;
        }

        @Override
        public RequestInputStream getResponseBody() {
            // Each call wraps the same stream fetched once in the constructor, paired with the
            // entity's own length rather than contentLength.
            return OutInputStream.fromInputStream(cacheStream,cacheEntity.length());
        }

        @Override
        public long dataLength() {
            return contentLength;
        }
    }
}
