/*
 * Wraps the platform gesture detector, giving it one listener for both gestures and double taps.
 * On each ACTION_UP it also calls the extra onUp hook. The returned value is true if either the
 * platform detector or onUp handled the event. The default onUp returns false, so subclasses
 * override it only where needed.
 */
package com.taobao.tao.sku.widget.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 平台手势识别，另外在手指抬起时回调 onUp
 */
public class GestureDetector {

    private final android.view.GestureDetector mDetector;
    private final SimpleOnGestureListener mListener;

    public GestureDetector(Context context, SimpleOnGestureListener listener) {
        mListener = listener;
        mDetector = new android.view.GestureDetector(context, listener);
        mDetector.setOnDoubleTapListener(listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Runs after the platform detector, so tap-up and fling callbacks for this same event
            // arrive before onUp.
            handled |= mListener.onUp(event);
        }
        return handled;
    }

    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        public boolean onUp(MotionEvent e) {
            return false;
        }
    }
}
