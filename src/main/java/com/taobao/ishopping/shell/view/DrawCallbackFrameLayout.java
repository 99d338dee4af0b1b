/*
 * FrameLayout that notifies one registered listener each time its children have been drawn, so
 * code can react once a frame's content is on the canvas.
 */
package com.taobao.ishopping.shell.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 提供dispatchDraw回调
 */
public class DrawCallbackFrameLayout extends FrameLayout {

    /**
     * Only one listener is held; setOnDrawCallback replaces it, and null turns notification off.
     */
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
        // Children are drawn first, so the callback fires after the frame's content exists; with
        // no listener, drawing is unchanged.
        super.dispatchDraw(canvas);

        if (mCallback != null) {
            mCallback.onDrawFrame();
        }
    }

    public void setOnDrawCallback(OnDrawCallback callback) {
        mCallback = callback;
    }

    public static interface OnDrawCallback {
        public void onDrawFrame();
    }
}
