/*
 * Gives every header the same public state calls, each final and forwarding to one abstract hook.
 * This lets PullToRefreshBase drive any header subclass the same way, while the subclass decides
 * how each state looks. The constructor stores the mode and direction and inflates the subclass's
 * layout into itself.
 */
package com.taobao.ishopping.common.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.taobao.ishopping.common.widget.pulltorefresh.PullToRefreshBase;

/**
 * The header of a pull-to-refresh view: inflates its layout and turns the pull's states
 * (pulling, release to refresh, refreshing, reset) into the calls its subclass draws.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        // getVerticalLayout runs during this constructor, before subclass fields are set, so it
        // must return its resource id without using them.
        LayoutInflater.from(context).inflate(getVerticalLayout(), this);
    }

    public abstract int getVerticalLayout();

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /**
     * scaleOfLayout is the pull divided by the header height, above 1 once the pull passes the
     * header. residuePull is the number of pixels pulled beyond the header height, 0 before that.
     */
    protected abstract void onPullImpl(float scaleOfLayout, float residuePull);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    /**
     * Passes the drawable to the subclass, which decides where it is shown.
     */
    public void setLoadingDrawable(Drawable drawable) {
        onLoadingDrawableSet(drawable);
    }

    public final void onPull(float scaleOfLayout, float residuePull) {
        onPullImpl(scaleOfLayout, residuePull);
    }

    public final void pullToRefresh() {
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        refreshingImpl();
    }

    public final void reset() {
        resetImpl();
    }
}
