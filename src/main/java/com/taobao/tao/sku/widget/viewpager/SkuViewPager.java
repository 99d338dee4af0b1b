/*
 * Wraps ViewPager's touch handling so that an IllegalArgumentException thrown by the superclass is
 * logged instead of propagating out of touch dispatch.
 */
package com.taobao.tao.sku.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.android.detail.protocol.utils.LogUtils;

/**
 * SKU ViewPager，触摸事件中的IllegalArgumentException被捕获并记录
 */
public  class  SkuViewPager extends ViewPager {

    public SkuViewPager(Context context) {
        super(context);
    }

    public SkuViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        boolean b = false;
        try {
            // When the exception is caught, the event is reported as not handled by returning
            // false.
            b =super.onTouchEvent(event);
        }catch (IllegalArgumentException ex){
            LogUtils.printStackTrace(ex);
        }
        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        boolean b = false;
        try {
            // Returning false after the exception means the pager does not take the gesture away
            // from its children.
            b = super.onInterceptTouchEvent(event);
        }catch (IllegalArgumentException ex){
            LogUtils.printStackTrace(ex);
        }
        return b;
    }
}
