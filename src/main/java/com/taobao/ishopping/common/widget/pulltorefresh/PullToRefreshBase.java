/*
 * Places a loading header above a child view in a vertical LinearLayout and hides the header with
 * negative top padding. onInterceptTouchEvent watches touches. Once a downward move past the touch
 * slop starts at the child's top, onTouchEvent takes over, scrolls the whole layout to reveal the
 * header and tells the header how far it is pulled. On release, the pull either starts a refresh,
 * holding the header in view and calling the listener, or springs back. During a refresh, the
 * scrolling setting decides whether touches reach the child until onRefreshComplete.
 */
package com.taobao.ishopping.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.taobao.ishopping.common.widget.pulltorefresh.internal.GirlLoadingLayout;
import com.taobao.ishopping.common.widget.pulltorefresh.internal.LoadingLayout;

/**
 * A vertical pull-to-refresh container: a loading header above the refreshable view. Pulling the
 * view down from its top shows the header; letting go past the header's height starts a refresh
 * (the listener is called) until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * In this class only PULL_FROM_START enables pulling. The other modes make both touch
         * methods let events pass.
         */
        DISABLED, PULL_FROM_START, MANUAL_REFRESH_ONLY
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        GIRL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The pull moves the header by half of the finger's way. */
    private static final float FRICTION = 2.0f;

    private Mode mMode;
    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mRefreshing;
    /**
     * True from the move that passes the slop until the finger lifts or the gesture is cancelled.
     */
    private boolean mBeingDragged;
    /**
     * Y where the finger went down. The pull distance is always measured from here, slop included.
     */
    private float mInitialY;
    private float mLastY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.GIRL);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode, style);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle style) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is created and added before the refreshable view, so it is the first child
        // and sits on top.
        mHeaderLayout = new GirlLoadingLayout(context, mode, Orientation.VERTICAL, null);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This is called from the constructor, so subclasses must build the view without relying
        // on their own fields.
        mRefreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 lets the refreshable view fill all the space left after the
        // header.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mHeaderLayout.reset();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, so that a pull may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        // Does nothing when no refresh is running, so extra calls have no effect.
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderLayout.reset();
            setHeaderScroll(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header sits above the visible area until it is pulled in.
        setPadding(0, -mHeaderLayout.getMeasuredHeight(), 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With pulling off, or while refreshing with scrolling allowed, every touch goes straight
        // to the child.
        if (mMode != Mode.PULL_FROM_START || (mRefreshing && mScrollingWhileRefreshingEnabled)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture forgets any drag from the previous one.
                mInitialY = mLastY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - mInitialY;
                if (mRefreshing && Math.abs(diff) > mTouchSlop) {
                    // Scrolling is off while refreshing: a scroll is eaten, a tap still reaches the list.
                    return true;
                }
                // Only a downward move of more than the touch slop, while the child shows its top,
                // starts a drag. Upward moves and moves during a refresh never do.
                if (!mRefreshing && diff > mTouchSlop && isReadyForPullStart()) {
                    mLastY = event.getY();
                    mBeingDragged = true;
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off during a refresh, touches that reach this view are consumed and go
        // nowhere else.
        if (mRefreshing && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        // Returning false when not dragging leaves the event to the parent.
        if (mMode != Mode.PULL_FROM_START || !mBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getY();
                pullEvent();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void pullEvent() {
        // Example with a 100 px header: a finger 150 px below the down point gives pull 75,
        // fraction 0.75, residue 0 and the pull-to-refresh state. At 260 px the pull is 130, the
        // fraction 1.3, the residue 30, and the state is release-to-refresh.
        int pull = Math.round(Math.max(0, mLastY - mInitialY) / FRICTION);
        // At least 1, so the division stays defined before the header is laid out.
        int headerHeight = Math.max(1, mHeaderLayout.getHeight());
        // A negative scroll moves the content down and reveals the header from above.
        setHeaderScroll(-pull);
        mHeaderLayout.onPull((float) pull / headerHeight, Math.max(0, pull - headerHeight));
        if (pull >= headerHeight) {
            mHeaderLayout.releaseToRefresh();
        } else {
            mHeaderLayout.pullToRefresh();
        }
    }

    private void release() {
        int headerHeight = mHeaderLayout.getHeight();
        // The current pull is read back from the scroll position. A header of height 0 never
        // triggers a refresh, since otherwise any pull would count.
        if (-getScrollY() >= headerHeight && headerHeight > 0) {
            mRefreshing = true;
            mHeaderLayout.refreshing();
            // The header is held fully visible while the refresh runs.
            setHeaderScroll(-headerHeight);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        } else {
            mHeaderLayout.reset();
            setHeaderScroll(0);
        }
    }

    private void setHeaderScroll(int y) {
        scrollTo(0, y);
    }
}
