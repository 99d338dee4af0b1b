/*
 * FrameLayout that reports each size change it gets during layout to a single listener, after its
 * own handling of the change.
 */
package com.taobao.taorecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that tells its listener when its size changes, so the recorder can fit the camera preview.
 */
public class SizeChangedNotifier extends FrameLayout {

    public interface Listener {
        void onSizeChanged(View view, int w, int h, int oldw, int oldh);
    }

    private Listener mListener;

    public SizeChangedNotifier(Context context) {
        super(context);
    }

    public SizeChangedNotifier(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new listener replaces the previous one, and null stops the reports.
     */
    public void setOnSizeChangedListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The frame's own handling runs first, so the listener sees a frame that already has its
        // new size.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }
}
