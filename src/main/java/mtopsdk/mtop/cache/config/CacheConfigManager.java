/*
 * Process-wide registry of API cache settings. One table maps API keys to ApiCacheDo entries, and
 * another maps block names to ApiCacheBlockConfig entries. Block definitions are also pushed into
 * an ApiCache that is built on first use. Every lookup and add treats a blank key as absent, so
 * lookups return null and adds do nothing. Lookups by API name and version use the lower-cased
 * concatenation of the two, so addApiCacheDoToGroup callers must store entries under that same key
 * form.
 */
package mtopsdk.mtop.cache.config;

import anetwork.network.cache.ApiCache;
import anetwork.network.cache.CacheBlockConfig;

import java.util.Hashtable;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheBlockDo;
import mtopsdk.mtop.cache.domain.ApiCacheDo;
import mtopsdk.mtop.global.SDKConfig;

public class CacheConfigManager {
	
	private static final String TAG = "mtopsdk.CacheConfigManager";
	
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the lock ensures that only one instance is created.
	 */
	public static CacheConfigManager getInstance() {
		if(instance == null) {
			synchronized (CacheConfigManager.class) {
				if(instance == null) {
					instance = new CacheConfigManager();
				}
			}
		}
		return instance;
	}
	
	public ApiCacheDo getApiCacheDoByKey(String key){
		if(StringUtils.isBlank(key)) {
			return null;
		}		
		return apiCacheGroup.get(key);
	}
	
	public ApiCacheDo getApiCacheDoByApiInfo(String apiName, String version) {
		if(StringUtils.isBlank(apiName) || StringUtils.isBlank(version)) {
			return null;
		}
		
		return getApiCacheDoByKey(StringUtils.concatStr2LowerCase(apiName, version));
	}
	
	
	public ApiCacheBlockConfig getApiCacheBlockConfigByBlockName(String blockName){
		if(StringUtils.isBlank(blockName)) {
			return null;
		}
		return apiCacheBlockConfigGroup.get(blockName);
	}

	public void addApiCacheBlockConfigToGroup(String blockName, ApiCacheBlockConfig apiCacheBlockConfig) {
		// A null config is ignored; an existing name is replaced by the new config.
		if(!StringUtils.isBlank(blockName) && apiCacheBlockConfig != null) {
			apiCacheBlockConfigGroup.put(blockName, apiCacheBlockConfig);
		}
	}
	
	public void addApiCacheDoToGroup(String key, ApiCacheDo apiCacheDo) {
		if(!StringUtils.isBlank(key) && apiCacheDo!=null) {
			apiCacheGroup.put(key, apiCacheDo);
		}
	}
	
	
	public void setCacheBlockConfig(ApiCacheBlockDo blockDo) {
		if(blockDo == null || StringUtils.isBlank(blockDo.blockName)) {
			return;
		}
		// The cache is created on the first valid call from SDKConfig's global context and save
		// directory, so SDKConfig must be set up before this runs; later calls reuse it.
		if(apiCache == null) {
			apiCache = new ApiCache(SDKConfig.getInstance().getGlobalContext(), SDKConfig.getInstance().getGlobalSaveFileRootDir());
		}
		CacheBlockConfig config = new CacheBlockConfig(blockDo.blockName,
				blockDo.blockSize, blockDo.isCompress, blockDo.isEncrypt,
				blockDo.isRemovable);
		apiCache.setBlockConfig(config);
	}

	private ApiCache apiCache;
	private Hashtable<String, ApiCacheDo> apiCacheGroup = new Hashtable<String, ApiCacheDo>();
	private Hashtable<String, ApiCacheBlockConfig> apiCacheBlockConfigGroup = new Hashtable<String, ApiCacheBlockConfig>();
	private CacheConfigManager() {}
	private static volatile CacheConfigManager instance = null;
}
