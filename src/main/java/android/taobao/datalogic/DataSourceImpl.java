/*
 * Data source that looks a result up in a local cache keyed by the request parameter's string
 * form, and falls back to a blocking remote request through the connector helper. The cache type
 * given at construction decides, for every read and write, whether the temporary or persisted
 * cache store is used. Keys written through putCacheData are recorded so that clearCache can find
 * them later. The helper is shared state: each remote call first loads the parameter into it, and
 * setConnectHelper swaps it for later calls.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.cache.Cache;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;

import java.util.concurrent.CopyOnWriteArrayList;

public class DataSourceImpl implements DataSource {

	private ApiProperty property;
	public static final int TMP_CACHE = 0;
	public static final int PERSISTED_CACHE = 1;
	public void setProperty(ApiProperty property) {
		this.property = property;
	}
	
	public ApiProperty getProperty(){
		return this.property;
	}

	@Override
	public int getCacheType(){
		return cacheType;
	}

	protected DLConnectorHelper helper;
	private int cacheType;
	private int cachePolicyFlag;
	/**
	 * Keys written by this instance; a copy-on-write list, so reads and the clear loop see a
	 * consistent snapshot while other threads add keys.
	 */
	private CopyOnWriteArrayList<String> cachedData;
	private Class<?> dataClass;
	public DataSourceImpl(DLConnectorHelper helper,int CacheType,Application context,Class<?> dataClass){
		this.helper = helper;
		this.cacheType = CacheType;
		this.dataClass = dataClass;
		// The shared cache is initialised here, so it is ready before any getter or putter runs.
		Cache.init(context);
		this.cachedData = new CopyOnWriteArrayList<String>();
	}

	@Override
	public void clearCache(){
		int size = cachedData.size();
		// Only temporary-cache entries are deleted from the store; with the persisted type the
		// recorded keys are just forgotten and the entries stay.
		if(cacheType == TMP_CACHE){
			for(int i = 0 ;i < size;i++){
				Cache.deleteTmpCache(cachedData.get(i));
			}
		}
		cachedData.clear();
	}

	@Override
	public Object getData(Parameter param){
		Object o = getCacheData(param);
		// A null from the cache, whether a miss or a failed read, triggers the blocking remote
		// call.
		if(o == null){
			o = getRemoteData(param);
		}
		return o;
	}

	@Override
	public Object getCacheData(Parameter param){
		Object o = null;
		// A null parameter has no key, so it yields null and getData goes remote.
		if(param != null){
			String key = param.toString();
			try {
				o = this.cacheType == TMP_CACHE? Cache.getTmpObj(key, dataClass):Cache.getPersistedObj(key, dataClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return o;
	}

	@Deprecated
	protected Object getRemoteData(Parameter param){
		// The parameter is set on the helper before the request because the request manager
		// receives only the helper and the property.
		helper.setParam(param);
		Object o = ApiRequestMgr.getInstance().syncConnectSuportFetchLater(helper, this.property);
		return o;
	}
	
	protected void asyncGetRemoteData(Parameter param,AsyncDataListener lis){
		helper.setParam(param);
		ApiRequestMgr.getInstance().asyncConnect(helper, lis, this.property);
	}

	@Override
	public boolean putCacheData(Parameter param, Object data){
		boolean result;
		// The same string is the cache key and the entry in the clear list; the contains check
		// keeps duplicates out of that list.
		String paramString = param.toString();
		if(!cachedData.contains(paramString)){
			cachedData.add(paramString);
		}
		if(cacheType == TMP_CACHE){
			result = Cache.putTmpCache(paramString,data, dataClass);
		}else{
			result = Cache.putPersistedCache(paramString,data, dataClass);			
		}
		return result;
	}
	
	/**
	 * change the fetcher of the DataSource.
	 * @param helper
	 */
	public void setConnectHelper(DLConnectorHelper helper){
		this.helper = helper;
	}

	public DLConnectorHelper getConnectHelper(){
		return this.helper;
	}
	
	@Override
	public int getCachePolicyFlag(){
		return cachePolicyFlag;
	}

	@Override
	public void setCachePolicyFlag(int PolicyFlag){
		this.cachePolicyFlag = PolicyFlag;
	}
}
