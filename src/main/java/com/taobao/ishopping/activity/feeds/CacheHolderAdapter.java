/*
 * Lets a subclass build view holders ahead of time for a view type, then hands them out from
 * onCreateViewHolder before any new holder is made. createCacheViewHolder sets a flag and calls
 * the subclass's onCreateViewHolder. That override calls super, which returns null while the flag
 * is set, so the subclass inflates a new holder and it is stored in the cache. Afterwards, super
 * pops a cached holder, or returns null to tell the subclass to create one.
 */
package com.taobao.ishopping.activity.feeds;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that can pre-create view holders per view type and hands them out
 * before new ones are created.
 */
public abstract class CacheHolderAdapter extends Adapter {

	private SparseArray<List<ViewHolder>> mFristCacheHolderArray = new SparseArray<List<ViewHolder>>();
	private boolean mIsCreateCache = false;

	public void createCacheViewHolder(RecyclerView parent, int viewType, int cacheSize) {
		// While this flag is true, super.onCreateViewHolder returns null, which forces the
		// subclass override to build a new holder instead of taking one back out of the cache it
		// is filling.
		mIsCreateCache = true;
		List<ViewHolder> list = mFristCacheHolderArray.get(viewType);
		if (list == null) {
			list = new ArrayList<RecyclerView.ViewHolder>(cacheSize);
			mFristCacheHolderArray.put(viewType, list);
		}
		for (int i = 0; i < cacheSize; i++) {
			ViewHolder holder = onCreateViewHolder(parent, viewType);
			list.add(holder);
		}
		mIsCreateCache = false;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if (!mIsCreateCache) {
			List<ViewHolder> fristCache = mFristCacheHolderArray.get(viewType);
			if (fristCache != null && fristCache.size() > 0) {
				// Holders are taken from the end of the list, so the last one created is handed
				// out first, and each cached holder is given out at most once.
				return fristCache.remove(fristCache.size() - 1);
			}
		}
		// Null is the signal to the subclass that it must create the holder itself.
		return null;
	}
}
