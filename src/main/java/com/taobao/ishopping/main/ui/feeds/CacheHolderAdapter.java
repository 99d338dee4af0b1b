/*
 * Adapter base that lets view holders be built ahead of time and handed out later.
 * createCacheViewHolder fills a per-view-type list by calling the subclass's onCreateViewHolder
 * while a flag is set. With the flag set, the base onCreateViewHolder returns null, so the
 * subclass builds a fresh holder. Once the flag is cleared, the base hands out cached holders
 * newest first, and it returns null when none are left for that type.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置viewholder的预加载
 */
public abstract class CacheHolderAdapter extends RecyclerView.Adapter{

    private SparseArray<List<RecyclerView.ViewHolder>> mFristCacheHolderArray = new SparseArray<>();

    private boolean mIsCreateCache = false;

    /**
     * 创建{@link RecyclerView.ViewHolder}的缓存view
     */
    public void createCacheViewHolder(RecyclerView parent, int viewType, int createNum ){
        // Must be set before the loop; otherwise the subclass's call into the base could pop a
        // holder just cached instead of creating a new one.
        mIsCreateCache = true;
        List<RecyclerView.ViewHolder> fristCacheHolder = mFristCacheHolderArray.get(viewType);
        if(fristCacheHolder == null){
            fristCacheHolder = new ArrayList<>(createNum);
            mFristCacheHolderArray.put(viewType, fristCacheHolder);
        }

        for(int i = 0 ; i < createNum ; i++){
            RecyclerView.ViewHolder viewHolder = onCreateViewHolder(parent, viewType);
            fristCacheHolder.add(viewHolder);
        }
        mIsCreateCache = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        if(!mIsCreateCache){
            List<RecyclerView.ViewHolder> fristCacheHolder = mFristCacheHolderArray.get(viewType);
            if(fristCacheHolder != null && fristCacheHolder.size() > 0){
                // Removing from the end avoids shifting the ArrayList. An empty or absent list
                // falls through to null, so the caller creates a holder itself.
                return fristCacheHolder.remove(fristCacheHolder.size() - 1);
            }
        }
        return null;
    }
}
