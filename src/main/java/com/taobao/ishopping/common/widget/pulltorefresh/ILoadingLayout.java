package com.taobao.ishopping.common.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define the behavior of special LoadingLayout, you can call the method to
 * change the state of the LoadingLayout.
 */
public interface ILoadingLayout {
    
    /**
     * Set the along time label.
     */
    public abstract void setLastUpdatedLabel(CharSequence label);
    
    /**
     * Set the loading image when refreshing.
     */
    public abstract void setLoadingDrawable(Drawable drawable);
    
    /**
     * Set the label when start to pull down.
     */
    public abstract void setPullLabel(CharSequence pullLabel);
    
    /**
     * Set the label when refreshing.
     */
    public abstract void setRefreshingLabel(CharSequence refreshingLabel);
    
    /**
     * Set the label when release to refresh.
     */
    public abstract void setReleaseLabel(CharSequence releaseLabel);
    
    /**
     * Set the typeface.
     */
    public abstract void setTextTypeface(Typeface tf);
    
}
