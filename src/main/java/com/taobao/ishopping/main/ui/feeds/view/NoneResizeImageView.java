/*
 * ImageView that ignores layout requests, so new content never starts a layout pass and the view
 * keeps the size its parent last gave it.
 */
package com.taobao.ishopping.main.ui.feeds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NoneResizeImageView extends ImageView {

    public NoneResizeImageView(Context context) {
        super(context);
    }

    public NoneResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoneResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        //此类不请求重新布局
    }
}
