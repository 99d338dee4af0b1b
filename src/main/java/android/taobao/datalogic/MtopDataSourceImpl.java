/*
 * A DataSource that answers every request remotely through an MTOPListConnectorHelper, with no
 * local store of its own. getData and getCacheData both go through getRemoteData, which builds a
 * per-page cache key the same way ListDataSourceImpl does. The key of each PageDataObject result
 * is added to the caller's ApiCacheGroup when one is in use, or else to an internal group.
 * clearCache invalidates only that internal group, and the put and flag methods are fixed no-ops.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.cache.Cache;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.Parameter;

/**
 * @Description 使用 @see MTOPListConnectorHelper 来获取数据，返回PageDataObject对象
 *
 */
public class MtopDataSourceImpl implements DataSource {
	protected MTOPListConnectorHelper helper;
	static int tempKeyIndex=0;//用来给缓存key不同的名字
	private int mTempKeyIndex;
    /**同时保存了内部缓存key，需要清除缓存时，用mApiCacheGroup*/
	private ApiCacheGroup mApiCacheGroup;

	private ApiCacheGroup apiCacheGroup;
	private ApiProperty apiProperty;
	
	public MtopDataSourceImpl(MTOPListConnectorHelper helper, Application context, ApiCacheGroup apiCacheGroup, ApiProperty apiProperty)
	{
		this.helper=helper;
		Cache.init(context);
		
		this.apiCacheGroup = apiCacheGroup;
		this.apiProperty = apiProperty;
        // Internal group, named with an empty string, that collects the temporary keys.
        mApiCacheGroup = new ApiCacheGroup("");
		// Unique per instance, so temporary keys of different sources never collide.
		mTempKeyIndex=tempKeyIndex++;

	}


	@Deprecated
	protected Object getRemoteData(Parameter params) {
		helper.setParam(params);
        String cacheKey = null;
        ApiProperty property = new ApiProperty();
        if(params!=null){
            // The caller's key is used only when both apiCacheGroup and apiProperty are set. Unlike
            // ListDataSourceImpl, no storage policy is copied.
            if(apiCacheGroup!=null&&apiProperty!=null){
                cacheKey = apiProperty.getCacheKey()+" page:"+params.toString();
                property.setCacheKey(cacheKey);
                property.setCachePolicy(apiProperty.getCachePolicy());
            }
            else{
                //用list的一个临时key做缓存
                cacheKey = "listTempKey:" + "index="
                        + mTempKeyIndex + " page:" + params.toString();
                property.setCacheKey(cacheKey);
                // Only the policy is set here, so the temporary entry uses the property's default
                // storage policy.
                property.setCachePolicy(8);
            }
        }
		Object obj = ApiRequestMgr.getInstance().syncConnect(helper, property);
		if(obj!=null&&obj.getClass()==PageDataObject.class
                && cacheKey!=null)
		{
            // The same condition as the key branch above, so each key lands in the group matching
            // the way it was built.
            if(apiCacheGroup!=null&&apiProperty!=null){
                apiCacheGroup.addApiCache(cacheKey);
            }
            else{
                mApiCacheGroup.addApiCache(cacheKey);
            }
		}
		return obj;
	}




	/**
	 * Keys added to the caller's apiCacheGroup are not touched here; only temporary keys are
	 * invalidated.
	 */
	@Override
	public void clearCache() {
        //清除临时添加的缓存
        mApiCacheGroup.invalidAllCache();
	}

	@Override
	public Object getData(Parameter params) {
		return getRemoteData(params);
	}

	@Override
	public Object getCacheData(Parameter params) {
		// A null request is answered with null instead of going to the network; otherwise this
		// behaves exactly like getData.
		if (params == null) {
			return null;
		}
		return getRemoteData(params);
	}

	@Override
	public boolean putCacheData(Parameter params, Object dataObject) {
		// Nothing is stored, yet success is reported.
		return true;
	}




	@Override
	public int getCacheType() {
		// Fixed values; setCachePolicyFlag ignores its argument.
		return -1;
	}


	@Override
	public int getCachePolicyFlag() {
		return 0;
	}
	@Override
	public void setCachePolicyFlag(int p) {
	}
}
