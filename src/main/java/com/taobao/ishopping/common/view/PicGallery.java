package com.taobao.ishopping.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The picture pager of the image viewer: a Gallery that first shows its touches to the viewer's
 * gesture detector (taps, double taps, long presses).
 */
public class PicGallery extends Gallery {

    private GestureDetector mDetector;

    public PicGallery(Context context) {
        super(context);
    }

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetector(GestureDetector detector) {
        mDetector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDetector != null) {
            mDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
