package com.taobao.phenix.bitmaps;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A BitmapDrawable which counts the references to its bitmap and notifies its listener
 * when the bitmap is no longer referenced and may be recycled.
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RecyclingBitmapDrawable extends BitmapDrawable {
    /** Be recycled by external component, such as ImageView. */
    public static final int FREE_EXTERNAL = 1;
    /** Be recycled by BitmapCache of me. */
	public static final int FREE_CACHE    = 2; 
    /** Both FREE_EXTERNAL and FREE_CACHE. */
	public static final int FREE_ALL      = 3;

    /** Reference counts of the bitmaps wrapped by drawables. */
    private static final Map<Bitmap, Integer> sBitmapRefCountMap = new WeakHashMap<Bitmap, Integer>(200);

    /** Marks which owners have released the drawable. */
    private int mFreeMark = 0;
    /** The key of recycling bitmap drawable. */
    private String mKey;
    /** The drawable be used repeat or not. */
    private boolean mIsReUsed = false;

    BitmapDrawableRecycleListener mBitmapDrawableRecycleListener;

    /**
     * Interface implemented by any class which wants to know when a RecyclingBitmapDrawable has to recycle.
     */
    public interface BitmapDrawableRecycleListener {
        public void onBitmapRecycling(RecyclingBitmapDrawable rb);
    }
    
    /**
     * Each drawable wrapping a bitmap adds one to that bitmap's shared count, so several drawables
     * can share one bitmap.
     */
    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        // Increase the ref count of the wrapped bitmap.
        if(bitmap != null) {
            synchronized (sBitmapRefCountMap) {
                Integer refCount = sBitmapRefCountMap.get(bitmap);
                sBitmapRefCountMap.put(bitmap, (refCount != null ? refCount + 1 : 1));
            }
        }
	}

    /** Set the key of recycling bitmap drawable. */
    public void setKey(String key) {
        mKey =  key;
    }
    
    /** Get the key of recycling bitmap drawable. */
    public String getKey() {
        return mKey;
    }

    /**
     * Be used repeat by others.
     */
    public void reUseDrawable() {
        // A reused drawable counts as a new holder: its bitmap count goes up, and both owners must
        // release it again before it recycles.
        Bitmap bitmap = getBitmap();
        if(bitmap != null) {
            synchronized (sBitmapRefCountMap) {
                Integer refCount = sBitmapRefCountMap.get(bitmap);
                sBitmapRefCountMap.put(bitmap, (refCount != null ? refCount + 1 : 1));
            }
        }
        mKey = null;
        mIsReUsed = false;
        resetFreeMark();
    }
    
    /**
     * Reset the drawable's free mark.
     */
    public void resetFreeMark() {
        mFreeMark = 0;
    }
    
    /** Set the listener to be called when the Bitmap is about to be recycled. */
    public void setBitmapDrawableRecycleListener(BitmapDrawableRecycleListener bitmapDrawableRecycleListener) {
        mBitmapDrawableRecycleListener = bitmapDrawableRecycleListener;
    }
    
    public void releaseFromExternal() {
        // Marks are bits: FREE_EXTERNAL | FREE_CACHE equals FREE_ALL (1 | 2 = 3).
        mFreeMark |= FREE_EXTERNAL;
        release();
    }
    
    public void releaseFromCache() {
        mFreeMark |= FREE_CACHE;
        release();
    }
    
    @Override
    public String toString() {
        return "RecyclingBitmapDrawable@" + Integer.toHexString(hashCode());
    }
    
    private void release() {
        // Recycles only after both owners have released, in either order.
        if(mFreeMark == FREE_ALL){
            doRecycle();
        }
    }
    
    /* If the drawable is seen as a bitmap holder,
     * decrease the ref count of bitmap and recycle bitmap if the ref count is zero.
     */
    private void doRecycle() {
        Bitmap bitmap = getBitmap();
        // mIsReUsed true means this drawable already went through recycling; reUseDrawable clears
        // it.
        synchronized (sBitmapRefCountMap) {
            if(bitmap != null && !mIsReUsed) { // Don't recycle twice.
                Integer refCount = sBitmapRefCountMap.get(bitmap);
                refCount = (refCount != null ? refCount - 1 : refCount);
                // The listener fires only when the shared count reaches zero, the bitmap was still
                // tracked, and it is not yet recycled.
                if(refCount == null || refCount <= 0) {
                    if(refCount != null) {
                        sBitmapRefCountMap.remove(bitmap);
                        if(!bitmap.isRecycled() && mBitmapDrawableRecycleListener != null){
                            mBitmapDrawableRecycleListener.onBitmapRecycling(this);
                        }
                    }
                    // Set the true after call the onBitmapRecycling listeners.
                    mIsReUsed = true;
                } else {
                    sBitmapRefCountMap.put(bitmap, refCount);
                    mIsReUsed = true;
                }
            }
        }
    }
}
