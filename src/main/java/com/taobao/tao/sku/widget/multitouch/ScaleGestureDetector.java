/*
 * Adapts the platform ScaleGestureDetector to a listener class whose methods have defaults. Each
 * platform callback is forwarded with this wrapper in place of the platform detector, and onScale
 * also receives the current focus point. getScaleFactor, isInProgress and onTouchEvent delegate
 * straight to the platform detector.
 */
package com.taobao.tao.sku.widget.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 双指缩放识别，onScale 同时给出两指的中点
 */
public class ScaleGestureDetector {

    private final android.view.ScaleGestureDetector mDetector;

    public ScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
        mDetector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                // If onScaleBegin returns false, the platform detector ignores the rest of this
                // gesture. The default returns true.
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(android.view.ScaleGestureDetector detector) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public boolean isInProgress() {
        return mDetector.isInProgress();
    }

    public static class SimpleOnScaleGestureListener {

        /**
         * Returning false makes the platform detector keep its previous span. The next scale
         * factor is then measured from the last event that returned true, not from the latest one.
         */
        public boolean onScale(ScaleGestureDetector detector, float middleX, float middleY) {
            return false;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
