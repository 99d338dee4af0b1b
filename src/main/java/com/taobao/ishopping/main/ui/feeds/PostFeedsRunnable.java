/*
 * Converts a feeds response into view items on whatever thread runs it, then posts the list update
 * to the fragment's handler. The posted step decides whether to open next-page loading, append to
 * the pending list, or replace the shown list, and records raw items for duplicate tracking.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.os.Looper;

import com.taobao.ishopping.main.mtop.pojo.FeedsResponse;
import com.taobao.ishopping.main.mtop.pojo.FeedsResponseDO;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

class PostFeedsRunnable implements Runnable{
    final FeedsFragment.FeedsResponseListener listener;
    final BaseOutDo pojo;

    PostFeedsRunnable(FeedsFragment.FeedsResponseListener listener,
                      final BaseOutDo pojo){
        this.listener=listener;
        this.pojo=pojo;
    }

    @Override
    public void run() {
        FeedsResponseDO feedsResponseDO=(FeedsResponseDO) pojo;
        final FeedsResponse feedsResponse=feedsResponseDO.getData();

        List<FeedsViewItem> showList=null;
        if(feedsResponse.itemList!=null&&feedsResponse.itemList.size()>0) {
            showList = listener.fragment.convert2FeedsViewItems(feedsResponse.itemList);
        }

        final List<FeedsViewItem> refreshList=showList;

        listener.fragment.mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Skipped entirely if the fragment is no longer bound to its views.
                if(!listener.fragment.hasBinded)return;

                // A short page (fewer than 20 items, feed not ended) only enables loading the next
                // page and its items are not shown; e.g. 12 items with endOfFeed false stop here,
                // while 20 items or an ended feed continue.
                if(feedsResponse.itemList!=null&&feedsResponse.itemList.size()<20&&!feedsResponse.endOfFeed){
                    listener.fragment.rcView.enableNextPagerLoad();
                    if(listener.requestId>0&&feedsResponse.itemList.size()>0){
                        listener.fragment.addWindVaneTagTask(feedsResponse.itemList.get(0),
                                (Looper) null,listener.requestId,listener.isCache,listener.fragment.mHandler);
                    }
                    return;
                }

                listener.fragment.rcView.disableLoadMore();

                // Pages not marked new are appended to mRefreshViewList rather than reloaded into
                // the view.
                if(!feedsResponse.newFeed){
                    if(refreshList==null||refreshList.size()==0)return;

                    listener.fragment.mRefreshViewList.addAll(refreshList);
                    return;
                }else{
                    listener.fragment.hasFeedsUpdate=true;
                }

                if(refreshList==null||refreshList.size()==0){
                    return;
                }

                listener.fragment.rcView.setPullLoadEnable(true);

                // Cached data reloads the view without tagging or touching the duplicate list.
                if(listener.isCache){
                    listener.fragment.reloadFeedsCachData(refreshList);
                }else{
                    if(listener.requestId>0){
                        listener.fragment.addWindVaneTagTask(feedsResponse.itemList.get(0),
                                (Looper)null,listener.requestId,listener.isCache,listener.fragment.mHandler);
                    }
                    listener.fragment.reloadFeeds(refreshList);
                    // Pull-to-refresh starts duplicate tracking over; other actions add to it.
                    if(listener.actionCode.equals(FeedsController.FEEDS_ACTION_REFRESH)){//下拉刷新需要重置存在的值
                        listener.fragment.mDupFeedList.clear();
                    }
                    if(feedsResponse.itemList!=null)
                        listener.fragment.mDupFeedList.addAll(feedsResponse.itemList);


                }
            }
        });
    }
}
