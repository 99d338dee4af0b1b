package com.taobao.ishopping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A subclass of {@link FrameLayout} which allows the user of this object to define a callback
 * to be invoked after this view has been drawn.
 */
public class DrawCallbackFrameLayout extends FrameLayout {
    private OnDrawCallback mCallback;

    public DrawCallbackFrameLayout(Context context) {
        super(context);
    }

    public DrawCallbackFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCallbackFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs after the children are drawn, on every draw pass, so the callback should stay
        // cheap. Passing null stops the callbacks.
        super.dispatchDraw(canvas);
        if (mCallback != null) {
            mCallback.onDrawFrame();
        }
    }

    public void setOnDrawCallback(OnDrawCallback mCallback) {
        this.mCallback = mCallback;
    }

    public interface OnDrawCallback {

        public void onDrawFrame();
    }
}
