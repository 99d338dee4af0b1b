/*
 * Loads banner and feed data either from a local JSON cache or from the network through
 * IIndexService. The cache path runs on a background queue and reads a map that is loaded once
 * from SPHelper under a lock. The network path wraps the caller's callback in CacheCallback. On
 * success, CacheCallback first saves the response if asked to, then runs a post-processing
 * callback synchronously, and finally delivers the result through a SingleUiTask. For feeds, the
 * post-processing step stores the session id that is sent with the next request, can force
 * newFeed, and can drop items that are already shown.
 */
package com.taobao.ishopping.activity.feeds;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.base.SingleUiTask;
import com.taobao.ishopping.biz.mtop.callback.BaseCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.IIndexService;
import com.taobao.ishopping.service.impl.IndexServiceImpl;
import com.taobao.ishopping.service.pojo.FeedsResponse;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedsController {

	private final String TAG = "FeedsController";

	/**
	 * Only the refresh code "3" causes feed responses to be saved; "4" requests are never cached.
	 */
	public static final String FEEDS_ACTION_REFRESH = "3";
	public static final String FEEDS_ACTION_MORE = "4";
	
	private IIndexService api = new IndexServiceImpl();
	private String recordSessionId;
	private final static String CACHE_KEY_BANNER = "cache_banner" ;
	private final static String CACHE_KEY_FEEDS = "cache_feeds" ;
	private static final String LOCAL_CACHE = "homeLocalCache";
	/**
	 * Volatile so that the unlocked null check in handleCache sees the map only after loadCaches
	 * has fully built and assigned it.
	 */
	private volatile Map<String , BaseInfo> cacheMap ;
	private Object cacheMapLock = new Object() ;
	
	private DupFeedsGather mGather ;
	


	public void queryBanner(boolean isLoadCache,final BaseUiCallback<BaseInfo> callback) {
		if(isLoadCache){
			runOnProcessThread(new Runnable() {
				@Override
				public void run() {
					handleCache(CACHE_KEY_BANNER, callback) ;
										
				}
			});
		}else{
			// Banner responses from the network are always saved to the cache.
			api.queryStreetInfo(new CacheCallback(true ,CACHE_KEY_BANNER, callback , null));
		}
	}

	public void queryFeeds(boolean isLoadCache, final boolean isFirstPage,final String actionCode, final BaseUiCallback<BaseInfo> callback) {
		if(isLoadCache){
			runOnProcessThread(new Runnable() {
				@Override
				public void run() {
					handleCache(CACHE_KEY_FEEDS, callback);					
				}
			});
		}else{
			// actionCode must not be null, since equals is called on it.
			boolean needCache = actionCode.equals(FEEDS_ACTION_REFRESH) ;			
			boolean isForceNewFeeds = isFirstPage;
			api.queryRecommendFeeds(actionCode, recordSessionId, 
					new CacheCallback(needCache, CACHE_KEY_FEEDS, callback ,  
					new FeedsBaseCallback(isForceNewFeeds)));
		}
	}
	
	class FeedsBaseCallback implements BaseCallback<FeedsResponse> {

		boolean forceNewFeeds;

		FeedsBaseCallback(boolean forceNewFeeds) {
			this.forceNewFeeds = forceNewFeeds;
		}

		@Override
		public void onSuccess(FeedsResponse response) {
			// The session id from each successful feeds response is stored and passed with the
			// next queryRecommendFeeds call.
			recordSessionId = response.sessionId;
			if (forceNewFeeds) {
				response.newFeed = true;
			}
			// Filtering only happens when the server sets hasDupData and a DupFeedsGather has been
			// set.
			if (response.hasDupData && mGather != null) {
				response.itemList = dupFeeds(response.itemList);
			}
		}

		@Override
		public void onFailed(FeedsResponse baseInfo) {
		}

		@Override
		public void onError(FeedsResponse baseInfo) {
		}
	}
	
	/**
	 * Keeps incoming items whose sid is not already shown, for example shown sids {5, 7} and
	 * incoming {5, 6, 7, 8} give {6, 8}; if getShowFeeds returns null, the list is returned
	 * unchanged.
	 */
	private List<FeedsResponse.FeedsItem> dupFeeds(List<FeedsResponse.FeedsItem> list) {
		List<FeedsViewItem> showList = mGather.getShowFeeds();
		if (showList != null) {
			List<FeedsResponse.FeedsItem> dupList = new ArrayList<FeedsResponse.FeedsItem>();
			for (FeedsResponse.FeedsItem item : list) {
				if (!hasContainItem(showList, item.sid)) {
					dupList.add(item);
				}
			}
			list = dupList;
		}
		return list;
	}

	private boolean hasContainItem(List<FeedsViewItem> showList, long sid) {
		boolean contain = false;
		for (FeedsViewItem viewItem : showList) {
			if (sid == viewItem.sid) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	/**
	 * 处理本地缓存
	 */
	private void handleCache(final String cacheFileName, final BaseCallback<BaseInfo> callback ) {
		if(cacheMap == null){
			loadCaches();
		}
		BaseInfo cache = cacheMap.get(cacheFileName);
		// With no cached entry or no callback, it returns without calling the callback at all.
		if (cache == null || callback == null){
			return ;
		}
		final BaseInfo oldData = cache ;
		
		if (callback != null) {
			// The cached value is passed to the callback through a SingleUiTask rather than on the
			// background queue thread.
			SingleUiTask singleTask = new SingleUiTask(new Runnable() {				
				@Override
				public void run() {
					callback.onSuccess(oldData);
					
				}
			});
			singleTask.start();
		}
	}
	
	public void loadCaches(){
		synchronized (cacheMapLock) {
			// Checked again under the lock, so concurrent first calls parse the stored strings
			// only once.
			if(cacheMap == null){
				HashMap<String, BaseInfo> map = new HashMap<String, BaseInfo>();
		                
		                String streetDataStr = SPHelper.getString(LOCAL_CACHE, CACHE_KEY_BANNER);		                
		                String feedsDataStr = SPHelper.getString(LOCAL_CACHE, CACHE_KEY_FEEDS);
		                // A missing or empty stored string leaves no entry, and handleCache then
		                // does nothing for that key.
		                if(!TextUtils.isEmpty(streetDataStr)){
		                    BaseInfo data =  (BaseInfo) JSON.parseObject(streetDataStr, IIndexService.StreetBannerResponse.class);
		                    map.put(CACHE_KEY_BANNER, data);
		                    
		                }
		                if(!TextUtils.isEmpty(feedsDataStr)){
		                    BaseInfo data =  (BaseInfo) JSON.parseObject(feedsDataStr, FeedsResponse.class);
		                    map.put(CACHE_KEY_FEEDS, data);
		                    
		                }
		                // The map is assigned only after it is filled, and it is never replaced
		                // later, so later saves by doCacheResponse are not seen by handleCache on
		                // this instance.
		                cacheMap = map;
			}
		}
		
	}
	
	public void runOnProcessThread(Runnable runnable){
		DispatchUtil
		.getGlobalQueue(GlobalQueuePriority.DEFAULT)
		.async(runnable);
	}
	
	public void setDupFeedsGather(DupFeedsGather gather) {
		mGather = gather;
	}
	
	public static interface DupFeedsGather {
		public List<FeedsViewItem> getShowFeeds() ;		
	}
	
	class CacheCallback implements BaseCallback<BaseInfo>
			 {
		BaseCallback callback;
		String cacheFileName;
		boolean needCache;
		BaseCallback postProcessCallBack;
		CacheCallback(boolean needCache, String cacheFileName, BaseCallback callback , 
				BaseCallback postProcessCallBack) {
			this.callback = callback;
			this.cacheFileName = cacheFileName;
			this.needCache = needCache;
			this.postProcessCallBack = postProcessCallBack;
		}
		
		@Override
		public void onSuccess(final BaseInfo response) {
			// The response is saved before post-processing, so the stored JSON does not carry the
			// forced newFeed flag or the duplicate filtering.
			if (needCache) {
				doCacheResponse(response );
			}
			if (postProcessCallBack != null) {
				// Runs on the calling thread before the UI callback is queued, so its changes to
				// the response are visible to that callback.
				postProcessCallBack.onSuccess(response);
			}
			
			if (callback != null) {				
				new SingleUiTask(new Runnable() {
					
					@Override
					public void run() {
						callback.onSuccess(response);
						
					}
				}).start();				
				
			}
		}

		@Override
		public void onFailed(final BaseInfo response) {
			// Failure and error paths never touch the cache; for feeds, the post-processing
			// callback ignores them.
			if (postProcessCallBack != null) {
				postProcessCallBack.onFailed(response);
			}
			if (callback != null) {		
					new SingleUiTask(new Runnable() {
						@Override
						public void run() {
							callback.onFailed(response);
							
						}
					}).start();	
				
			}
		}

		@Override
		public void onError(final BaseInfo response) {
			if (postProcessCallBack != null) {
				postProcessCallBack.onError(response);
			}
			if (callback != null) {
				new SingleUiTask(new Runnable() {
					@Override
					public void run() {
						callback.onError(response);
						
					}
				}).start();				
				
			}
		}		
		
		void doCacheResponse(BaseInfo info) {			
			if(info instanceof FeedsResponse){
				FeedsResponse res = (FeedsResponse)info;
				// An empty feed response is not saved, so the cache entry written earlier is kept.
				if(res.itemList == null || res.itemList.size() == 0){
					return ;
				}
				
				// endOfFeed is cleared only on a deep copy, so the live response still delivered
				// to the callback keeps true; if the copy throws, the trace is printed and the
				// original is saved with endOfFeed still true.
				if(res.endOfFeed){
					try {
						info = (BaseInfo) CommonUtil.deepClone(info);
						FeedsResponse fr = (FeedsResponse)info ;
						fr.endOfFeed = false ;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
			
			SPHelper.putString(LOCAL_CACHE, cacheFileName, JSON.toJSONString(info));
			
		}
	};
}
