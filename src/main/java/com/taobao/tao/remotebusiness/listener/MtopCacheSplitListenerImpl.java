/*
 * Hands a cache-split request from the mtop layer to the business listener kept by the base class,
 * but only while the RemoteBusiness task is not canceled and the listener itself implements
 * CacheResponseSplitListener; in every other case the split result is null.
 */
package com.taobao.tao.remotebusiness.listener;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.cache.CacheResponseSplitListener;
import mtopsdk.mtop.cache.SplitedCacheItem;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

class MtopCacheSplitListenerImpl extends MtopBaseListener implements CacheResponseSplitListener {
    private static final String TAG = "mtop.rb-CacheSplitListener";

    public MtopCacheSplitListenerImpl(RemoteBusiness remoteBusiness, MtopListener listener) {
        super(remoteBusiness, listener);
    }
    
    /**
     * Returns null if the task is canceled, the listener is null or cannot split, or the listener
     * throws; otherwise returns whatever list the listener produced.
     */
    @Override
    public List<SplitedCacheItem> onSplit(MtopResponse response) {
        TBSdkLog.i(TAG, "Mtop onSplit event received.");

        List<SplitedCacheItem> result = null;

        if (remoteBusiness.isTaskCanceled()) { // check if the task is canceled
            TBSdkLog.d(TAG, "The request of RemoteBusiness is canceled.");

        } else if (listener == null) { // check if the listener is null
            TBSdkLog.d(TAG, "The listener of RemoteBusiness is null.");

        } else if (!(listener instanceof CacheResponseSplitListener)) {
            TBSdkLog.d(TAG, "The CacheResponseSplitListener is null.");

        } else { /* do business callback */
            TBSdkLog.d(TAG, "doing bussiness onSplit method.");
            // Throwable is caught so an error in the business callback is logged here instead of
            // propagating to the caller, leaving result null.
            try {
            	result = ((CacheResponseSplitListener) listener).onSplit(response);
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "listener onSplit callback error.", e);
            }

        }

        return result;
    }
    
}
