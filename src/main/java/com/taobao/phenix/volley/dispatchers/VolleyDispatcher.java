/*
 * Adapts an ImageLoader to the task-dispatcher interface used by Phenix. The constructor creates a
 * cache if none was given, then a network and a started RequestQueue, and finally an ImageLoader
 * over that queue. submit passes a creator's URL info, placeholder settings and maximum bitmap
 * size to the loader, and turns the loader's callbacks into failure and success events for the
 * creator's listeners. cancel cancels queued requests by the task's URL.
 */
package com.taobao.phenix.volley.dispatchers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.bitmaps.RecyclingBitmapDrawable;
import com.taobao.phenix.impl.NewCache;
import com.taobao.phenix.intf.ITaskDispatcher;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.toolbox.ImageLoader;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.Network;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.VolleyNetwork;
import com.taobao.phenix.volley.VolleyPhenixTaskId;
import com.taobao.phenix.volley.requests.RequestQueue;
import com.taobao.tlog.adapter.AdapterForTLog;

public class VolleyDispatcher implements ITaskDispatcher{
	RequestQueue mQueue;
	ImageLoader mImageLoader;
	Cache mCache;
	Context mContext;
	RecyclingBitmapDrawable.BitmapDrawableRecycleListener mDrawableRecycleListener;
	
	/**
	 * The recycle listener is set up before init so that drawables produced in submit can hand
	 * their bitmaps back to bitmapPool when recycled; with a null pool, bitmaps are not returned
	 * anywhere.
	 */
	public VolleyDispatcher(Context context,Cache cache,final BitmapPool bitmapPool){
		mCache = cache;
		mContext = context;
		mDrawableRecycleListener = new RecyclingBitmapDrawable.BitmapDrawableRecycleListener() {
			@Override
			public void onBitmapRecycling(RecyclingBitmapDrawable bitmapInDrawable) {
				if(bitmapPool != null)
					bitmapPool.asyncPut(bitmapInDrawable);
			}
		};
		init(context);
	}
	
    /**
     * Falls back to a NewCache when no cache was passed, and stores it in mCache so that the field
     * and the queue share one cache. The queue is started before it is returned.
     */
    private RequestQueue _newRequestQueue(Context context){
        Network network = new VolleyNetwork(context);
        if(mCache == null)
        	mCache = new NewCache(context);
        RequestQueue queue = new RequestQueue(mCache, network);
        queue.start();
        return queue;
    }

    void init(Context context){
        mQueue = _newRequestQueue(context);
        mImageLoader = new ImageLoader(mQueue);
    }

	@Override
	public ITaskDispatcher.TaskId submit(final PhenixCreator creator) {
        // The returned container identifies this load and is wrapped as the task id.
        ImageLoader.ImageContainer vollyT = mImageLoader.get(
        		creator.getUrlImageInfo(),
        		creator.getUrlInfo4PlaceHolder(),
        		creator.isFilledPlaceHolderWithMemCache(),
            new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error){
                	AdapterForTLog.loge(Phenix.TLOG_TAG,"vd err:" + error + " url:" + creator.url());
                    Log.i(Phenix.LOG_TAG, "VolleyDispatcher error:" + error + ",url:" + creator.url());
                    final IPhenixListener<FailPhenixEvent> lis = creator.getFailureListener();
                    if(lis != null){
                    	final FailPhenixEvent e = new FailPhenixEvent(creator.getCurTicket());
                    	if(error != null){
                            e.setResultCode(error.resultCode);
                    	}
                        e.setUrl(creator.url());
                        lis.onHappen(e);
                    }
                }


                @Override
                public void onResponse(Response<Bitmap> response,
                    boolean isImmediate){
                	final IPhenixListener<SuccPhenixEvent> lis = creator.getSuccessListener();
                	AdapterForTLog.logi(Phenix.TLOG_TAG,"vd su im:" + isImmediate + " ret:" + response.result + " u:" + creator.url());
                    Log.d(Phenix.NEW_TAG, "imageLoader callback on response data arrival"
                + "\nisImmediate:" + isImmediate + "\nintermediate:"
                + response.intermediate + "\nresult:" + response.result
                + "\nmemCacheKey4Intermediate:"
                + response.memCacheKey4Intermediate
                + "\nrequest url:" + creator.url());
                    if (lis != null){
                    	if(response.result != null){
                        	final SuccPhenixEvent e = new SuccPhenixEvent(creator.getCurTicket());
                        	// Wraps the bitmap in a recycling drawable tied to
                        	// mDrawableRecycleListener, so the bitmap goes to the pool when the
                        	// drawable is recycled.
                        	final RecyclingBitmapDrawable bitmapDrawable = new RecyclingBitmapDrawable(mContext.getResources(), response.result);
                        	bitmapDrawable.setBitmapDrawableRecycleListener(mDrawableRecycleListener);
                            e.setDrawable(bitmapDrawable);
                            e.setImmediate(isImmediate);
                            e.setUrl(creator.url());
                            e.setIntermediate(response.intermediate);
                            e.setMemCacheKey4Intermediate(response.memCacheKey4Intermediate);
                            lis.onHappen(e);
                    	}

                    }
                }
            },

            creator.getMaxBitmapSize().getWidth(),
            creator.getMaxBitmapSize().getHeight()
            );
        VolleyPhenixTaskId taskId = new VolleyPhenixTaskId(vollyT);
		return taskId;
	}

	@Override
	public void cancel(ITaskDispatcher.TaskId taskId) {
		// Cancellation goes through the queue, keyed by the task's URL rather than by the task
		// object itself.
		mQueue.cancelAll(taskId.Url());
	}

}
