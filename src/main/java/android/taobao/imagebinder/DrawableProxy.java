/*
 * Stands in for an image drawable owned by an ImageBinder, forwarding drawing, bounds and state
 * calls to the wrapped drawable when one is held. The owner can take the real drawable back
 * through flushImg2Cache; the next draw reloads it from the owner's memory by url. If that reload
 * fails, the proxy marks itself recycled and asks the owner to bind the url to the view again.
 * Instances are reused through a static singly linked free list guarded by sPoolSync: obtain pops
 * or constructs one, and recycle clears its fields and pushes it back.
 */
package android.taobao.imagebinder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DrawableProxy extends Drawable {
	/**
	 * Head of the free list; entries are chained through mNext and both are only touched while
	 * holding sPoolSync.
	 */
	private static DrawableProxy sPool;
	private static Object sPoolSync = new Object();
	private static int sPoolSize = 0;
	/**
	 * Once the pool holds this many entries, recycle stops pushing and the extra instance is left
	 * for garbage collection.
	 */
	private static final int MAX_POOL_SIZE = 50;
	protected DrawableProxy mNext;
    protected Drawable mRealDrawable;
    private boolean mIsRecycled;
    private View mBindedView;
    private String mUrl;
    private ImageBinder mOwner;
    
    /**
     * A pooled instance keeps the zero bounds set by recycle, since only the constructor copies
     * the drawable's bounds. mBindedView is already null from recycle, so callers must set it
     * again with setBindedView.
     */
    public static DrawableProxy obtain(Drawable d, String url, ImageBinder owner) {
    	synchronized (sPoolSync) {
    		if (sPool != null  ) {
    			DrawableProxy m = sPool;
    			sPool = m.mNext;
    			m.mNext = null;
    			m.mIsRecycled = false;
    			m.mUrl = url;
    			m.mOwner = owner;
    			m.mRealDrawable = d;
    			sPoolSize--;
    			return m;
    		}
    	}
    	// Construction happens outside the lock, so concurrent misses each allocate a fresh
    	// instance.
    	DrawableProxy m = new DrawableProxy(d, url, owner);
    	return m;
    }
    private DrawableProxy(Drawable drawable, String url, ImageBinder owner) {
    	TaoLog.Logd("DrawableProxy", "create DrawableProxy:"+url);
        mRealDrawable = drawable;
        mUrl = url;
        mIsRecycled = false;
        mOwner = owner;
        // Uses super.setBounds to set only the proxy's own bounds from the drawable; d must be
        // non-null here or getBounds throws.
        super.setBounds(mRealDrawable.getBounds());
    }
    
    /**
     * Returns -1 when the real drawable is absent, is not a BitmapDrawable, or holds no bitmap.
     */
    public int getBitmapWidth() {
        int w = -1;
        if (mRealDrawable != null && mRealDrawable instanceof BitmapDrawable) {
        	BitmapDrawable bd = (BitmapDrawable)mRealDrawable;
        	Bitmap b = bd.getBitmap();
        	if (b != null) {
        		w = b.getWidth();
        	}
        }
        return w;
    }

    public void draw(Canvas canvas) {
        // Reloading is attempted only after a flush left the drawable null and the proxy is not
        // recycled.
        if (!mIsRecycled && mRealDrawable == null) {
        	TaoLog.Logd("DrawableProxy", "reload:"+mUrl);
            mRealDrawable = mOwner.getDrawableInMem(mUrl);
            if (mRealDrawable == null) {
                if (mBindedView != null) {
                	// Set before rebinding so later draws of this proxy skip the reload. The
                	// identity check picks background versus image rebinding, and the else branch
                	// assumes the view is an ImageView.
                	mIsRecycled = true;
                	if(mBindedView.getBackground() == this) {
                		mOwner.setBackgroundDrawable(mUrl, mBindedView);
                	} else {
                		mOwner.setImageDrawable(mUrl, (ImageView)mBindedView);
                	}
                }
            } else if (mRealDrawable.getBounds().left == 0
                    && mRealDrawable.getBounds().right == 0
                    && mRealDrawable.getBounds().top == 0
                    && mRealDrawable.getBounds().bottom == 0) {
                // A reloaded drawable with all-zero bounds takes the proxy's bounds, e.g.
                // (0,0,120,80). If a view is bound, layout and redraw are requested and this frame
                // draws nothing.
                mRealDrawable.setBounds(this.getBounds());
                if (mBindedView != null) {
                	mBindedView.requestLayout();
                	mBindedView.invalidate();
                	return;
                }
            }
        }
        if (mRealDrawable != null) {
        	// Bounds are copied on every draw so the real drawable always matches the proxy.
        	mRealDrawable.setBounds(this.getBounds());
        	mRealDrawable.draw(canvas);
        }
     }
 
     protected String getUrl() {
        return mUrl;
     }
    
    protected boolean isRecycled() {
		return mIsRecycled;
	}
	
	protected void flushImg2Cache() {
		TaoLog.Logd("DrawableProxy", "cache img:"+mUrl);
		if (mRealDrawable != null) {
			Drawable tmpDrawable = mRealDrawable;
			// The field is cleared before the drawable is handed back, so the next draw sees null
			// and reloads. The invalidate below is what triggers that draw.
			mRealDrawable = null;
			mOwner.releaseDrawable(tmpDrawable);
			if (mBindedView != null) {
				mBindedView.invalidate();
			}
		}
	}
	
	protected View getBindedView() {
		return mBindedView;
	}
	
	protected void recycle() {
		TaoLog.Logd("DrawableProxy", "recycle:"+mUrl);
		// Must run before mOwner is cleared, because flushing hands the drawable to the owner.
		flushImg2Cache();
		mIsRecycled = true;
		mUrl = null;
		mBindedView = null;
		mOwner = null;
		// By this point the real drawable is null, so only the proxy's own bounds are zeroed.
		setBounds(0,0,0,0);
		
		synchronized (sPoolSync) {
    		if (sPoolSize < MAX_POOL_SIZE) {
    			mNext = sPool;
    			sPool = this;
    			sPoolSize++;
    		}
    	}
	}
	
	protected void setBindedView(View view) {
		mBindedView = view;
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		// Like the other setters here, the call is dropped while no real drawable is held; the
		// getters instead fall back to the Drawable defaults.
		if (mRealDrawable != null)
			mRealDrawable.setFilterBitmap(filter);
	}

	@Override
	public void setDither(boolean dither) {
		if (mRealDrawable != null)
			mRealDrawable.setDither(dither);
	}

	@Override
	public int getChangingConfigurations() {
		return mRealDrawable != null ? mRealDrawable.getChangingConfigurations() : super.getChangingConfigurations();
	}

	@Override
	public void setAlpha(int alpha) {
		if (mRealDrawable != null)
			mRealDrawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (mRealDrawable != null)
			mRealDrawable.setColorFilter(cf);
	}

	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		if (mRealDrawable != null)
			mRealDrawable.inflate(r, parser, attrs);
	}

	@Override
	public int getIntrinsicWidth() {
		return mRealDrawable != null ? mRealDrawable.getIntrinsicWidth() : super.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mRealDrawable != null ? mRealDrawable.getIntrinsicHeight() : super.getIntrinsicHeight();
	}

	@Override
	public int getOpacity() {
		// With no real drawable, opacity is reported as unknown rather than using the base
		// default.
		return mRealDrawable != null ? mRealDrawable.getOpacity() : PixelFormat.UNKNOWN;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// Keeps the proxy's bounds and the real drawable's bounds identical so that draw and
		// reload see the same rectangle.
		super.setBounds(left, top, right, bottom);
		if (mRealDrawable != null)
			mRealDrawable.setBounds(left, top, right, bottom);
	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		if (mRealDrawable != null)
			mRealDrawable.setBounds(bounds);
	}

	@Override
	public void setChangingConfigurations(int configs) {
		if (mRealDrawable != null)
			mRealDrawable.setChangingConfigurations(configs);
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		if (mRealDrawable != null)
			mRealDrawable.setColorFilter(color, mode);
	}

	@Override
	public void clearColorFilter() {
		if (mRealDrawable != null)
			mRealDrawable.clearColorFilter();
	}

	@Override
	public boolean isStateful() {
		return mRealDrawable != null ? mRealDrawable.isStateful() : super.isStateful();
	}

	@Override
	public boolean setState(int[] stateSet) {
		return mRealDrawable != null ? mRealDrawable.setState(stateSet) : super.setState(stateSet);
	}

	@Override
	public int[] getState() {
		return mRealDrawable != null ? mRealDrawable.getState() : super.getState();
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		return mRealDrawable != null ? mRealDrawable.setVisible(visible, restart) : super.setVisible(visible, restart);
	}

	@Override
	public Region getTransparentRegion() {
		return mRealDrawable != null ? mRealDrawable.getTransparentRegion() : super.getTransparentRegion();
	}

	@Override
	public int getMinimumWidth() {
		return mRealDrawable != null ? mRealDrawable.getMinimumWidth() : super.getMinimumWidth();
	}

	@Override
	public int getMinimumHeight() {
		return mRealDrawable != null ? mRealDrawable.getMinimumHeight() : super.getMinimumHeight();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return mRealDrawable != null ? mRealDrawable.getPadding(padding) : super.getPadding(padding);
	}
	
	/**
	 * Returns null after a flush or recycle until draw reloads it.
	 */
	public Drawable getRealDrawable() {
		return mRealDrawable;
	}
}
