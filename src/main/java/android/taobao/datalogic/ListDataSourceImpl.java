/*
 * Fetches list pages synchronously through an MTOP helper, giving every page request its own cache
 * key. With an ApiProperty, the key is its cache key plus the page parameters, and both of its
 * policies are copied. Without one, a temporary key is built from an index unique to this
 * instance. Temporary keys that yield a PageDataObject are recorded so that clearCache can delete
 * them together with the superclass cache.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiCache;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;

import java.util.ArrayList;

public class ListDataSourceImpl extends ListDataSource{
	protected MTOPListConnectorHelper helper;
	/**apiProperty可以为null*/
	protected ApiProperty apiProperty;
	static int tempKeyIndex=0;//用来给缓存key不同的名字
	/**
	 * Drawn from the static counter in both constructors, so two lists with equal parameters never
	 * share temporary entries: the first instance builds "listTempKey:index=0 page:…", the second
	 * "index=1".
	 */
	protected int mTempKeyIndex;
	/**非设置apiProperty时，保存临时缓存的key*/
	protected ArrayList<String> tempCacheKey = new ArrayList<String>();
	public ListDataSourceImpl(MTOPListConnectorHelper helper,int dataSourceType,Application app,ApiProperty apiProperty) {
		super(helper,dataSourceType,app);
		this.helper=helper;
		this.apiProperty=apiProperty;
		mTempKeyIndex=tempKeyIndex++;

	}

    public ListDataSourceImpl(MTOPListConnectorHelper helper,Application app,ApiProperty apiProperty){
        super(helper,app);
        this.helper=helper;
        this.apiProperty=apiProperty;
        mTempKeyIndex=tempKeyIndex++;
    }
	/**
	 * 重写该方法，以取得和修改ApiProperty，添加缓存key的参数
	 */
	@Override
	protected Object getRemoteData(Parameter params) {
		// The helper must hold the parameters before syncConnect uses it.
		helper.setParam(params);
        String cacheKey = null;
		// A fresh property is made per call; with null params it carries no cache key and nothing
		// is recorded.
		ApiProperty property = new ApiProperty();
		if(params!=null){
			if(apiProperty!=null){
                cacheKey = apiProperty.getCacheKey()+" page:"+params.toString();
				property.setCacheKey(cacheKey);
				property.setCachePolicy(apiProperty.getCachePolicy());
                property.setCacheStoragePolicy(apiProperty.getCacheStoragePolicy());
			}
			else{
                //用list的一个临时key做缓存
                cacheKey = "listTempKey:" + "index="
                        + mTempKeyIndex + " page:" + params.toString();
                property.setCacheKey(cacheKey);
				// Fixed policy values used only for temporary keys.
				property.setCachePolicy(8);
                property.setCacheStoragePolicy(2);
			}
		}
		Object obj = ApiRequestMgr.getInstance().syncConnect(helper, property);
		// The exact-class check excludes PageDataObject subclasses, and keys built from a supplied
		// ApiProperty are never recorded.
		if(obj!=null&&obj.getClass()==PageDataObject.class
                && cacheKey!=null && apiProperty == null)//临时key
		{
           tempCacheKey.add(cacheKey);
		}
		return obj;
	}
	
	/**
	 * 清除缓存，包括本对象记录的临时缓存
	 */
	@Override
	public void clearCache() {
		super.clearCache();
        //清除在本ListDataSourceImpl对象里设置的临时缓存记录
        for(String key : tempCacheKey){
            // Only keys recorded by this instance are deleted here.
            ApiCache.getInstance().deleteCacheData(key, 0);
        }
        // Emptied so a later clearCache does not delete the same keys again.
        tempCacheKey.clear();
	}

    /**
     * Affects only later getRemoteData calls; keys already recorded stay in tempCacheKey until
     * clearCache.
     */
    public void setApiProperty(ApiProperty property){
        apiProperty=property;
    }

	@Override
	public DLConnectorHelper getConnectHelper() {
		return helper;
	}
}
