/*
 * An ImageView that turns every layout request into a no-op. Setting a new drawable or size
 * therefore never re-lays out this view or its parents.
 */
package com.taobao.ishopping.view.feeds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * NoneResizeImageView ImageView不需要改变大小
 */
public class NoneResizeImageView extends ImageView {
    public NoneResizeImageView(Context context) {
        super(context);
    }

    public NoneResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoneResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The super call is skipped, so the request never reaches this view's parents.
     */
    @Override
    public void requestLayout() {
        // layout requests are deliberately ignored
    }
}
