package com.taobao.uikit.feature.features;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A behaviour that is added to a host view (TImageView, TRecyclerView ...). The host hands its
 * drawing and touch events to each of its features.
 */
public abstract class AbsFeature<T extends View> {

    protected T mHost;

    public void setHost(T host) {
        mHost = host;
        if (host != null) {
            onAttached(host);
        }
    }

    public T getHost() {
        return mHost;
    }

    /** Called once the feature has its host. */
    protected void onAttached(T host) {
    }

    /** Called before the host draws itself. */
    public void beforeDraw(Canvas canvas) {
    }

    /** Called after the host has drawn itself. */
    public void afterDraw(Canvas canvas) {
    }

    /** Called before the host handles a touch event; true consumes the event. */
    public boolean beforeOnTouchEvent(MotionEvent event) {
        return false;
    }

    /** Called when the host has scrolled. */
    public void onScrolled(int dx, int dy) {
    }
}
