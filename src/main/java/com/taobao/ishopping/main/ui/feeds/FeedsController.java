/*
 * Loads the home page's street banner and recommended feeds, serving a copy saved in
 * SharedPreferences when asked and otherwise calling the remote index service. Each remote call is
 * wrapped in CacheRemoteDataListener, which first saves a successful response as JSON, then lets
 * FeedsHandleListener adjust a feeds response, then hands it to the caller's listener. Saved
 * copies are read once into a shared in-memory map on a background queue and delivered on the UI
 * thread. The session id from each feeds response is kept and sent with the next feeds request,
 * and items already on screen are dropped by sid using a DupFeedsGather.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.ishopping.common.util.SingleUiTask;
import com.taobao.ishopping.main.mtop.IIndexService;
import com.taobao.ishopping.main.mtop.IndexServiceImpl;
import com.taobao.ishopping.main.mtop.pojo.FeedsResponse;
import com.taobao.ishopping.main.mtop.pojo.FeedsResponseDO;
import com.taobao.ishopping.main.mtop.pojo.street.StreetBannerResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class FeedsController {
    private final String TAG = FeedsController.class.getSimpleName();
    private static final String CACHE_KEY_BANNER = "cache_banner_bundle";
    private static final String CACHE_KEY_FEEDS = "cache_feeds_bundle";
    private static final String LOCAL_CACHE = "homeLocalCache_bundle";
    /**
     * Action codes sent to the feeds service; PostFeedsRunnable compares against the refresh code
     * to decide whether to reset its duplicate list.
     */
    public static final String FEEDS_ACTION_REFRESH = "3";
    public static final String FEEDS_ACTION_MORE = "4";
    /**
     * Session id from the last successful feeds response, passed to the next queryRecommendFeeds
     * call; null before the first response arrives.
     */
    private String recordSessionId;

    private IIndexService api;
    /**
     * Maps a cache key to its parsed response. It stays null until loadCaches publishes a fully
     * built map, and volatile makes that assignment visible to the background threads that read
     * it.
     */
    private volatile Map<String,BaseOutDo>cacheMap;
    private Object cacheMapLock=new Object();
    private DupFeedsGather mGather;


    public FeedsController() {
        this.api = DataManagerProxy.createProxy(IIndexService.class, IndexServiceImpl.class);
    }

    /**
     * The banner is always requested from the network; when IsLoadCache is true the saved copy is
     * also delivered from a background queue, so the listener can receive onSuccess twice, once
     * cached and once remote.
     */
    public void queryBanner(boolean IsLoadCache,IRemoteBaseListener listener){
        if(IsLoadCache)runOnProcessThread(new Runnable() {
            @Override
            public void run() {
                handleCache(CACHE_KEY_BANNER, listener);
            }
        });
        api.queryStreetInfo(new CacheRemoteDataListener(true,CACHE_KEY_BANNER,listener,null));
    }

    /**
     * Unlike queryBanner, cache and network are exclusive here: with IsLoadCache true only the
     * saved feeds are delivered, and actionCode and isFirstPage are not used.
     */
    public void queryFeeds(boolean IsLoadCache,boolean isFirstPage,String actionCode,IRemoteBaseListener listener){
        if(IsLoadCache)runOnProcessThread(new Runnable() {
            @Override
            public void run() {
                handleCache(CACHE_KEY_FEEDS, listener);
            }
        });
        else{
            actionCode.equals(FEEDS_ACTION_REFRESH);
            // The first page is marked as new feeds so PostFeedsRunnable reloads the list instead
            // of appending to it.
            boolean isForceNewFeeds=isFirstPage;
            api.queryRecommendFeeds(actionCode, recordSessionId,
                    new CacheRemoteDataListener(true,CACHE_KEY_FEEDS,listener,new FeedsHandleListener(isForceNewFeeds)));
        }
    }

    /**
     * 过滤重复数据
     */
    private List<FeedsResponse.FeedsItem> dupFeeds(List<FeedsResponse.FeedsItem> src){
        // Keeps only items whose sid is not in the gatherer's shown list, preserving order; e.g.
        // shown sids 1 and 2 with incoming sids 2 and 3 leave just item 3. A null shown list
        // returns src unchanged. Needs mGather set, which FeedsHandleListener checks first.
        List<FeedsViewItem> showList=mGather.getShowFeeds();
        if(showList!=null){
            List<FeedsResponse.FeedsItem> outList=new ArrayList<>();
            for(FeedsResponse.FeedsItem item:src){
                if(!hasContainItem(showList,item.sid))
                    outList.add(item);
            }
            return outList;
        }
        return src;
    }

    /**
     * Linear scan, so filtering costs shown count times incoming count comparisons.
     */
    private boolean hasContainItem(List<FeedsViewItem> showList,long sid){
        for(FeedsViewItem viewItem:showList){
            if(sid==viewItem.sid)return true;
        }
        return false;
    }

    /**
     * 内部专用处理本地缓存
     */
    private void handleCache(String cacheKey, final IRemoteBaseListener callback){

        // Lazy first load; loadCaches rechecks under its lock, so concurrent callers parse the
        // saved JSON only once.
        if(cacheMap==null)loadCaches();

        final BaseOutDo cache=cacheMap.get(cacheKey);

        // With no saved entry the callback is never invoked at all.
        if (cache != null&&callback!=null) {
            new SingleUiTask(new Runnable() {
                @Override
                public void run() {
                    // Cached data is delivered with code 0 and a null MtopResponse and context, so
                    // listeners cannot rely on those for cached results.
                    callback.onSuccess(0, null, cache, null);
                }
            }).start();
        }
    }

    /**
     * Parses both saved JSON strings into their response types; a missing or empty string leaves
     * that key out of the map. The map is filled locally and assigned last, so readers never see
     * it half built.
     */
    public void loadCaches(){
        synchronized (cacheMapLock) {
            if (cacheMap == null) {
                Map<String,BaseOutDo>cacheM=new HashMap<>();
                String bannerJsonStr=SPHelper.getString(LOCAL_CACHE, CACHE_KEY_BANNER);
                String feedsJsonStr=SPHelper.getString(LOCAL_CACHE, CACHE_KEY_FEEDS);
                if(!TextUtils.isEmpty(bannerJsonStr)){
                    BaseOutDo pojo = JSON.parseObject(bannerJsonStr,StreetBannerResponse.class);
                    cacheM.put(CACHE_KEY_BANNER,pojo);
                }
                if(!TextUtils.isEmpty(feedsJsonStr)){
                    BaseOutDo pojo = JSON.parseObject(feedsJsonStr, FeedsResponseDO.class);
                    cacheM.put(CACHE_KEY_FEEDS,pojo);
                }
                cacheMap=cacheM;

            }
        }
    }

    /**
     * Runs the task asynchronously on the default-priority global dispatch queue instead of the
     * caller's thread.
     */
    public void runOnProcessThread(Runnable runnable){
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(runnable);
    }

    public void setDupFeedsGather(DupFeedsGather dupFeedsGather){
        mGather=dupFeedsGather;
    }

    /**
     * Supplies the items currently on screen so incoming feed items with the same sid can be
     * filtered out.
     */
    public interface DupFeedsGather{
        List<FeedsViewItem> getShowFeeds();
    }

    /**
     * Wraps a caller's listener: on success it saves, post-processes, then forwards; on either
     * error it only forwards, post-processor first, and nothing is saved.
     */
    class CacheRemoteDataListener implements IRemoteBaseListener{

        boolean needCache;
        String cacheFileName;
        IRemoteBaseListener listener;
        IRemoteBaseListener postProcessListener;
        CacheRemoteDataListener(boolean needCache,String cacheFileName,IRemoteBaseListener listener,IRemoteBaseListener postProcessListener){
            super();
            this.needCache=needCache;
            this.cacheFileName=cacheFileName;
            this.listener=listener;
            this.postProcessListener=postProcessListener;
        }

        /**
         * Banner responses are saved as received; a feeds response with no items is not saved, so
         * the previously saved copy is kept.
         */
        void doCacheResponse(BaseOutDo pojo){

            if(pojo instanceof FeedsResponseDO){
                FeedsResponseDO responseDO=(FeedsResponseDO)pojo;
                FeedsResponse feedsResponse=responseDO.getData();
                if(feedsResponse.itemList==null||feedsResponse.itemList.size()==0)
                    return;
                // The saved feed gets endOfFeed cleared on a deep copy of the response, so the
                // list still gets the flag. If cloning throws, the response is written as received.
                if(feedsResponse.endOfFeed){
                    try {
                        pojo = (BaseOutDo) MiniCommonUtil.deepClone(responseDO);
                        ((FeedsResponseDO) pojo).getData().endOfFeed=false;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Written under this listener's key in the local-cache preferences file; loadCaches
            // reads it back only when the in-memory map is first built.
            SPHelper.putString(LOCAL_CACHE, cacheFileName, JSON.toJSONString(pojo));
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // Saving runs before post-processing, so the stored JSON has neither the forced
            // newFeed flag nor the duplicate filtering applied.
            if(needCache) doCacheResponse(baseOutDo);
            if(postProcessListener!=null) postProcessListener.onSuccess(i, mtopResponse, baseOutDo, o);
            if(listener!=null) listener.onSuccess(i, mtopResponse, baseOutDo, o);
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            if(postProcessListener!=null) postProcessListener.onSystemError(i, mtopResponse,o);
            if(listener!=null) listener.onSystemError(i, mtopResponse,o);
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            if(postProcessListener!=null) postProcessListener.onError(i, mtopResponse,o);
            if(listener!=null) listener.onError(i, mtopResponse,o);
        }
    }


    /**
     * Changes a feeds response in place before the caller's listener receives the same object;
     * errors are ignored here.
     */
    class FeedsHandleListener implements IRemoteBaseListener{
        boolean forceNewFeeds;
        public FeedsHandleListener(boolean forceNewFeeds) {
            this.forceNewFeeds = forceNewFeeds;
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            FeedsResponseDO responseDO=(FeedsResponseDO)baseOutDo;
            FeedsResponse feedsResponse=responseDO.getData();
            recordSessionId=feedsResponse.sessionId;
            if(forceNewFeeds)feedsResponse.newFeed=true;
            // Duplicate filtering runs only when the server sets hasDupData and a gatherer has
            // been registered.
            if(feedsResponse.hasDupData&&mGather!=null){
                feedsResponse.itemList=dupFeeds(feedsResponse.itemList);
                responseDO.setData(feedsResponse);
            }
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {

        }
    }


}
