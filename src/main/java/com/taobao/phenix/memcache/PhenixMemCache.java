/*
 * Keeps decoded BitmapDrawables in an LRU map whose capacity is counted in bitmap bytes, with the
 * builder's default as fixed maximum. A miss falls back to an optional bitmap pool, recycled
 * bitmaps are dropped on lookup, removed RecyclingBitmapDrawables are released from the cache, and
 * trimMemory shrinks or empties the map under memory pressure.
 */
package com.taobao.phenix.memcache;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.bitmaps.RecyclingBitmapDrawable;
import com.taobao.phenix.intf.IImageMemCache;
import com.taobao.phenix.intf.Phenix;

public class PhenixMemCache implements IImageMemCache {
	private static final String TAG = "PhenixMemCache";

	private final LruImageCache mMemCache;
	private BitmapPool mBitmapPool;
	private Context mContext = null;
	private final int mInitMaxSize = Phenix.Builder.DEFAULT_MEM_CACHE_SIZE;

	@SuppressLint("NewApi")
	public PhenixMemCache(Context context, int reserveMemory) {
		mContext = context.getApplicationContext();
		mMemCache = new LruImageCache(mInitMaxSize);
		Log.d(TAG, "allocate max memory cache size is " + mInitMaxSize);
	}
	
	@Override
	public void setBitmapPool(BitmapPool pool) {
	    mBitmapPool = pool;
	}
	
	@Override
	public void trimMemory(int memoryLevel) {
		report();
		
		// critical memory
		// trim or evict out the mem cache
		int currentSize = mMemCache.size() / 2;
		if (memoryLevel >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
			mMemCache.evictAll();
			Log.w(TAG, "evict all on critical memory!!!!!");
		} else if (currentSize > 2 << 20 && currentSize > mInitMaxSize / 8) {
			mMemCache.trimToSize(currentSize);
			Log.w(TAG, "trim to size " + currentSize + " on critical memory!!!!!");
		}
	}
	
	private static int drawableSizeof(BitmapDrawable drawable){
		int size=0;
		if(drawable!=null){
			Bitmap bitmap=drawable.getBitmap();
			if(bitmap!=null){
				// API 19 and later count the whole allocation, which can exceed the pixels of a
				// reused bitmap; a null drawable or bitmap weighs zero.
				if (Build.VERSION.SDK_INT >= 19)
					size = bitmap.getAllocationByteCount();
				else
					size = bitmap.getRowBytes() * bitmap.getHeight();
			}
		}
		
		return size;
	}
	
	/**
	 * Fixing the size at construction keeps sizeOf constant for the entry's lifetime, which
	 * LruCache needs to keep its running total correct.
	 */
	static class Entry{
		int mSize=0;
		BitmapDrawable mBitmapDrawable;
		Entry(BitmapDrawable bd){
			mBitmapDrawable=bd;
			mSize=drawableSizeof(mBitmapDrawable);
		}
		int getSize(){
			return mSize;
		}
		BitmapDrawable getBitmapDrawable(){
			return mBitmapDrawable;
		}
	}

	/**
	 * memory image cache using LRU algorithm
	 */
	class LruImageCache extends LruCache<String, Entry>{

		public LruImageCache(int maxSize) {
			super(maxSize);
		}
		@Override
		protected void entryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
			Log.w(TAG, "entryRemoved:"+key+",oldValue="+oldValue);
			super.entryRemoved(evicted, key, oldValue, newValue);
			if (oldValue != null && oldValue.getBitmapDrawable() instanceof RecyclingBitmapDrawable) {
				RecyclingBitmapDrawable drawable = (RecyclingBitmapDrawable)(oldValue.getBitmapDrawable());
				// Only evictions record the key on the drawable, while every removal, including
				// replacement by put or clear(key), releases it.
				if (evicted) {
					drawable.setKey(key);
				}
				drawable.releaseFromCache();
			}
		}
		
		@Override
		protected int sizeOf(String key, Entry value) {
			int size=value.getSize();
			Log.v(TAG, "sizeOf:"+size+",key="+key);
			return size;
		}
	}
	
	@Override
	public void set(String key, BitmapDrawable value) {
		Log.w(TAG, "image add to memory:"+key);
		Entry entry=new Entry(value);
		mMemCache.put(key, entry);
		
	}

	@Override
	public void get(String key, IGotDrawable drawableback) {
		Entry entry=mMemCache.get(key);
		BitmapDrawable value = null;
		if (entry == null || entry.getBitmapDrawable() == null) {
	        // look in bitmap pool if not in LruCache
	        if (mBitmapPool != null) {
	            value = mBitmapPool.get(key);
	        }
		} else {
		    value = entry.getBitmapDrawable();
		}
		
		if (value instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable)value).resetFreeMark();
		}
		
		// A recycled bitmap is reported as a miss, and the LRU entry under its key is removed.
		if (value != null && value.getBitmap() != null && value.getBitmap().isRecycled()) {
			value = null;
			clear(key);
		}
		
		drawableback.gotDrawable(value);
		report();
	}

	@Override
	public String report() {
		
		String res = mMemCache.size() + "/" + mMemCache.maxSize()
				+ ",create:" + mMemCache.createCount() + ",hit:"
				+ mMemCache.hitCount() +  ",evict:" + mMemCache.evictionCount();
		
		Log.v("releaseEvent", "report:" + res);
		return res;
	}

	@Override
	public void clear(String key) {
		mMemCache.remove(key);
	}
	
	@Override
	public void clear() {
		// evictAll reports each entry as evicted, so drawables also get their key set before
		// release, unlike clear(key).
		mMemCache.evictAll();
	}

}
