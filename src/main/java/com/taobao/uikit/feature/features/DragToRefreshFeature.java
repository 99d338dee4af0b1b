/*
 * Turns drags and scrolls of the host list into refresh requests at either end. beforeOnTouchEvent
 * follows each gesture from ACTION_DOWN. Near the start it grows a header (list position 0) from
 * zero height, and on release past mPositiveThreshold it switches to REFRESHING and calls
 * onDragPositive. Near the end it only changes the footer's tip text. attachViews builds the
 * header and footer once the host is a TRecyclerView and the end is enabled, so enabling may come
 * before or after the feature is added. mState and mNegativeState hold each end's state;
 * onDragRefreshComplete resets both.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.uikit.R;
import com.taobao.uikit.feature.features.internal.pullrefresh.GirlRefreshHeadView;
import com.taobao.uikit.feature.view.TRecyclerView;

/**
 * Pull to refresh for a TRecyclerView. Dragging the list past its start ("positive" drag) by more
 * than the header's height and letting go calls onDragPositive; reaching its end ("negative"),
 * either by dragging past it or, with setNegativeDragAuto, by scrolling to it, calls
 * onDragNegative. The list owner calls onDragRefreshComplete when the new data is in.
 */
public class DragToRefreshFeature extends AbsFeature<RecyclerView> {

    /**
     * The states double as tip indexes: updatePositiveTips clamps DONE to the last tip, and
     * updateNegativeTips shows tip 0 for DONE.
     */
    public static final int PULL_TO_REFRESH = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;

    /** A drag moves the header by half the finger's way. */
    private static final int DRAG_RATIO = 2;

    public interface OnDragToRefreshListener {
        void onDragPositive();

        void onDragNegative();
    }

    private final Context mContext;
    /**
     * LinearLayoutManager.VERTICAL or HORIZONTAL; it picks the Y or X axis for touches, scrolls
     * and header edges.
     */
    private final int mOrientation;
    private OnDragToRefreshListener mListener;

    private boolean mPositiveEnabled;
    private boolean mNegativeEnabled;
    private boolean mNegativeAuto;
    /**
     * When true, it blocks both dragged and automatic refresh at the end, and the footer shows tip
     * 3.
     */
    private boolean mNegativeFinish;

    private int mState = DONE;
    private int mNegativeState = DONE;

    private FrameLayout mPositiveHeader;
    private View mPositiveContent;
    private TextView mPositiveTipsView;
    private TextView mNegativeFooter;
    /**
     * Drag distance that arms a refresh, header height while refreshing, footer height, and the
     * arming distance at the end as well.
     */
    private int mPositiveThreshold;
    private int mPositiveBackgroundColor;
    private int mNegativeBackgroundColor;
    private int mDefaultImgRes;
    private int mRefreshImgRes;
    private String[] mPositiveTips;
    private String[] mNegativeTips;

    /**
     * Coordinate on the drag axis where the gesture began.
     */
    private float mStartPos;
    private boolean mTracking;
    /**
     * Once set, the drag keeps the gesture until up or cancel, even if the list could scroll
     * again.
     */
    private boolean mPositiveDragging;
    private boolean mNegativeDragging;

    public DragToRefreshFeature(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
        mPositiveThreshold = context.getResources().getDimensionPixelSize(R.dimen.uik_refresh_header_height);
        mPositiveTips = context.getResources().getStringArray(R.array.uik_refresh_tips);
        mNegativeTips = context.getResources().getStringArray(R.array.uik_load_more_tips);
    }

    public void setOnDragToRefreshListener(OnDragToRefreshListener listener) {
        mListener = listener;
    }

    public void enablePositiveDrag(boolean enable) {
        mPositiveEnabled = enable;
        attachViews();
    }

    /**
     * Enables the drag at the start with a header that shows defaultImgRes while dragged and
     * refreshImgRes while refreshing, headerHeight high; the refresh starts at that height.
     */
    public void enablePositiveDrag(boolean enable, int defaultImgRes, int refreshImgRes, int offset,
                                   int backgroundColor, int imgHeight, int headerHeight) {
        // A headerHeight of zero or less keeps the threshold from the dimension resource. These
        // fields must be set before enablePositiveDrag builds the header, because the header
        // content is sized and filled only when it is created.
        mDefaultImgRes = defaultImgRes;
        mRefreshImgRes = refreshImgRes;
        mPositiveBackgroundColor = backgroundColor;
        if (headerHeight > 0) {
            mPositiveThreshold = headerHeight;
        }
        enablePositiveDrag(enable);
    }

    public void enableNegativeDrag(boolean enable) {
        mNegativeEnabled = enable;
        attachViews();
    }

    public void setNegativeDragAuto(boolean auto) {
        mNegativeAuto = auto;
    }

    /** true: the end has been reached, no more negative refresh until reset with false. */
    public void setNegativeRefreshFinish(boolean finish) {
        // The footer is refreshed now so that the finished tip appears without waiting for a
        // touch.
        mNegativeFinish = finish;
        updateNegativeTips();
    }

    /** Four tips: idle, release, refreshing and finished. */
    public void setNegativeTips(String[] tips) {
        // Shorter arrays are ignored, since updateNegativeTips reads indexes 0 to 3.
        if (tips != null && tips.length >= 4) {
            mNegativeTips = tips;
            updateNegativeTips();
        }
    }

    public void setPositiveRefreshBackgroundColor(int color) {
        mPositiveBackgroundColor = color;
        if (mPositiveHeader != null) {
            mPositiveHeader.setBackgroundColor(color);
        }
    }

    public void setNegativeRefreshBackgroundColor(int color) {
        mNegativeBackgroundColor = color;
        if (mNegativeFooter != null) {
            mNegativeFooter.setBackgroundColor(color);
        }
    }

    public int getRefreshState() {
        return mState;
    }

    /** Ends a running refresh, at either end. */
    public void onDragRefreshComplete() {
        // Collapses the header to zero height and resets both ends, whichever one was refreshing.
        mState = DONE;
        mNegativeState = DONE;
        setHeaderHeight(0);
        updatePositiveTips();
        updateNegativeTips();
    }

    @Override
    protected void onAttached(RecyclerView host) {
        attachViews();
    }

    private void attachViews() {
        // Header and footer need TRecyclerView's addHeaderView and addFooterView. On any other
        // host nothing is built, so the drag at the start never begins.
        if (!(mHost instanceof TRecyclerView)) {
            return;
        }
        TRecyclerView host = (TRecyclerView) mHost;
        // The null checks build each view only once; disabling later does not remove it.
        if (mPositiveEnabled && mPositiveHeader == null) {
            mPositiveHeader = new FrameLayout(mContext);
            mPositiveHeader.setBackgroundColor(mPositiveBackgroundColor);
            // An image header is used only when a default image was given through the long
            // enablePositiveDrag; otherwise a text tip view is used.
            if (mDefaultImgRes != 0) {
                GirlRefreshHeadView head = new GirlRefreshHeadView(mContext, mPositiveThreshold);
                head.mDefaultImg.setImageResource(mDefaultImgRes);
                head.mRefreshImg.setImageResource(mRefreshImgRes);
                mPositiveContent = head;
            } else {
                mPositiveTipsView = newTipsView();
                mPositiveContent = mPositiveTipsView;
            }
            // The content has the full threshold height and is pinned to the frame's bottom, while
            // the frame starts 0 high. Growing the frame therefore uncovers the content from its
            // bottom edge first.
            mPositiveHeader.addView(mPositiveContent, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mPositiveThreshold, Gravity.BOTTOM));
            mPositiveHeader.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0));
            // Index 0 keeps it ahead of other headers, which isHeaderAtStart relies on when it
            // checks child 0.
            host.addHeaderView(0, mPositiveHeader);
            updatePositiveTips();
        }
        if (mNegativeEnabled && mNegativeFooter == null) {
            mNegativeFooter = newTipsView();
            mNegativeFooter.setBackgroundColor(mNegativeBackgroundColor);
            mNegativeFooter.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mPositiveThreshold));
            host.addFooterView(mNegativeFooter);
            updateNegativeTips();
        }
    }

    private TextView newTipsView() {
        TextView tips = new TextView(mContext);
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(mContext.getResources().getColor(R.color.uik_refresh_tips));
        return tips;
    }

    private void updatePositiveTips() {
        if (mPositiveTipsView != null) {
            // The index is clamped, so with three tips DONE (3) shows tip 2.
            mPositiveTipsView.setText(mPositiveTips[Math.min(mState, mPositiveTips.length - 1)]);
        }
        if (mPositiveContent instanceof GirlRefreshHeadView) {
            GirlRefreshHeadView head = (GirlRefreshHeadView) mPositiveContent;
            head.mDefaultImg.setVisibility(mState == REFRESHING ? View.GONE : View.VISIBLE);
            head.mRefreshImg.setVisibility(mState == REFRESHING ? View.VISIBLE : View.GONE);
        }
    }

    private void updateNegativeTips() {
        if (mNegativeFooter != null) {
            // Mapping: PULL_TO_REFRESH and DONE show tip 0, RELEASE_TO_REFRESH tip 1, REFRESHING
            // tip 2, and finished always tip 3.
            int index = mNegativeFinish ? 3 : (mNegativeState == DONE ? 0 : mNegativeState);
            mNegativeFooter.setText(mNegativeTips[index]);
        }
    }

    private void setHeaderHeight(int height) {
        if (mPositiveHeader != null) {
            ViewGroup.LayoutParams lp = mPositiveHeader.getLayoutParams();
            // Setting the params again, even the same object, makes the list lay the header out at
            // its new height.
            lp.height = height;
            mPositiveHeader.setLayoutParams(lp);
        }
    }

    private boolean isVertical() {
        return mOrientation == LinearLayoutManager.VERTICAL;
    }

    private boolean canScroll(int direction) {
        // A direction of -1 asks about scrolling toward the start, 1 toward the end.
        return isVertical() ? mHost.canScrollVertically(direction) : mHost.canScrollHorizontally(direction);
    }

    /**
     * The header (position 0) laid out at the start edge: the list shows its start, though the
     * layout manager counts the 0-high header as scrolled past (canScroll(-1) in a long list).
     */
    private boolean isHeaderAtStart() {
        return mHost.getChildAt(0) == mPositiveHeader && (isVertical()
                ? mPositiveHeader.getTop() >= mHost.getPaddingTop() : mPositiveHeader.getLeft() >= mHost.getPaddingLeft());
    }

    @Override
    public boolean beforeOnTouchEvent(MotionEvent event) {
        if (mHost == null) {
            return false;
        }
        float pos = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is never consumed, so children and RecyclerView still get the start
                // of every gesture.
                mStartPos = pos;
                mTracking = true;
                mPositiveDragging = false;
                mNegativeDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                // A move without a preceding down, such as after an up, starts tracking from the
                // current point.
                if (!mTracking) {
                    mStartPos = pos;
                    mTracking = true;
                }
                // The cast applies before the division. A move of 301.6 px gives 301 / 2 = 150,
                // and -3 px gives -1 because integer division truncates toward zero.
                int distance = (int) (pos - mStartPos) / DRAG_RATIO;
                // A drag at the start begins only on a move toward the start while the list shows
                // its start. After that it continues even if the finger comes back, with the
                // header height clamped at 0.
                if (mPositiveEnabled && mPositiveHeader != null && mState != REFRESHING
                        && (mPositiveDragging || (distance > 0 && (!canScroll(-1) || isHeaderAtStart())))) {
                    mPositiveDragging = true;
                    setHeaderHeight(Math.max(distance, 0));
                    // Example with a threshold of 150: a distance of 150 arms the refresh and 149
                    // does not.
                    mState = distance >= mPositiveThreshold ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    updatePositiveTips();
                    return true;
                }
                // The start is checked first, so a gesture already taken there never becomes an
                // end drag. At the end only the state and tip change; the footer is not stretched.
                if (mNegativeEnabled && !mNegativeFinish && mNegativeState != REFRESHING
                        && (mNegativeDragging || (distance < 0 && !canScroll(1)))) {
                    mNegativeDragging = true;
                    mNegativeState = -distance >= mPositiveThreshold ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    updateNegativeTips();
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mTracking = false;
                // Up or cancel is consumed after any drag, so the list does not also handle the
                // end of that gesture.
                boolean consumed = mPositiveDragging || mNegativeDragging;
                if (mPositiveDragging) {
                    mPositiveDragging = false;
                    // A cancel never starts a refresh, even when it was armed; the header
                    // collapses instead.
                    if (mState == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startPositiveRefresh();
                    } else {
                        mState = DONE;
                        setHeaderHeight(0);
                        updatePositiveTips();
                    }
                }
                if (mNegativeDragging) {
                    mNegativeDragging = false;
                    if (mNegativeState == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startNegativeRefresh();
                    } else {
                        mNegativeState = DONE;
                        updateNegativeTips();
                    }
                }
                return consumed;
            }
            default:
                return false;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Fires only on a scroll toward the end (positive dx or dy) that leaves no more room. The
        // REFRESHING check stops further scroll events from calling onDragNegative again before
        // onDragRefreshComplete.
        if (mNegativeAuto && mNegativeEnabled && !mNegativeFinish && mNegativeState != REFRESHING
                && (isVertical() ? dy : dx) > 0 && !canScroll(1)) {
            startNegativeRefresh();
        }
    }

    private void startPositiveRefresh() {
        mState = REFRESHING;
        // The header stays at the threshold height while refreshing, until onDragRefreshComplete
        // collapses it.
        setHeaderHeight(mPositiveThreshold);
        updatePositiveTips();
        if (mListener != null) {
            mListener.onDragPositive();
        }
    }

    private void startNegativeRefresh() {
        mNegativeState = REFRESHING;
        updateNegativeTips();
        if (mListener != null) {
            mListener.onDragNegative();
        }
    }
}
