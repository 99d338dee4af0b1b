/*
 * Stacks its first two children at the padded size and moves the second one vertically, following
 * a slide offset, so that it covers the first from below. mSlideOffset is the shared position:
 * onLayout, applySlideOffset and the drag helper callbacks convert it to and from the panel's top
 * edge, and each change is passed to the PanelSlideListener. Finger drags and animated moves both
 * go through ViewDragHelper. A released panel settles at the collapsed, anchored or expanded
 * offset, and the resting position sets mPanelState. Before the first layout, offsets are only
 * recorded, and onLayout then places the panel.
 */
package com.taobao.ishopping.detail.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上拉面板：第一个子 View 是主内容，第二个子 View 是可拖动的面板。
 * slideOffset 0 为收起（面板在底部之外），1 为展开（面板顶端在顶部），anchorPoint 为中间停靠点。
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * Drives both finger drags and animated settles; its callback captures only the panel view.
     */
    private final ViewDragHelper mDragHelper;
    private final Paint mCoveredFadePaint = new Paint();
    /**
     * ARGB color painted over the main view above the panel. drawChild scales its alpha byte by
     * the slide offset, and an alpha of 0 turns the fade off.
     */
    private int mCoveredFadeColor = 0x99000000;
    private PanelSlideListener mPanelSlideListener;
    private View mScrollableView;
    private View mMainView;
    private View mSlideableView;
    private PanelState mPanelState = PanelState.COLLAPSED;
    /**
     * 0 is collapsed, 1 is expanded and -1 is hidden. A finger drag keeps it between 0 and 1,
     * because clampViewPositionVertical limits the top edge.
     */
    private float mSlideOffset;
    /**
     * The default of 1 puts the anchor at the expanded position, so a released panel then settles
     * only at collapsed or expanded.
     */
    private float mAnchorPoint = 1.f;
    /**
     * 松手时，收起与停靠点之间（以及停靠点与展开之间）的距离被分成 divisionBase 份，
     * 停在靠近一端的一份之内才滑向那一端，否则回到停靠点
     */
    private int mDivisionBase = 2;
    /**
     * 为 true 时 setPanelState 不做动画，直接到位
     */
    private boolean mIsFastScroll;
    /**
     * True until the first onLayout, and again after each attach. While it is true, offsets are
     * stored but the panel view is not moved.
     */
    private boolean mFirstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        // A sensitivity of 0.5 makes the helper slower to treat a touch as a drag than the normal
        // value of 1.
        mDragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
    }

    public void setScrollableView(View scrollableView) {
        // While the panel is expanded and this view is away from its top, onInterceptTouchEvent
        // leaves touches to it. With null, that check never applies.
        mScrollableView = scrollableView;
    }

    public void setCoveredFadeColor(int color) {
        mCoveredFadeColor = color;
        invalidate();
    }

    public void setDivisionBase(int divisionBase) {
        // A base of 1 or less is ignored, so the split always has at least two parts.
        if (divisionBase > 1) {
            mDivisionBase = divisionBase;
        }
    }

    public void setIsFastScroll(boolean isFastScroll) {
        mIsFastScroll = isFastScroll;
    }

    public void setAnchorPoint(float anchorPoint) {
        // Values outside (0, 1] are ignored, and a panel already anchored is not moved to the new
        // point.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            mAnchorPoint = anchorPoint;
        }
    }

    public float getAnchorPoint() {
        return mAnchorPoint;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    public PanelState getPanelState() {
        return mPanelState;
    }

    public void setPanelState(PanelState state) {
        // Null and DRAGGING are ignored and leave the panel where it is.
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        float offset = offsetForState(state);
        // Before the first layout, in fast mode, or without a panel there is nothing to animate,
        // so the offset is applied at once and the state is reported immediately.
        if (mFirstLayout || mIsFastScroll || mSlideableView == null) {
            applySlideOffset(offset);
            setPanelStateInternal(state);
        } else if (!smoothSlideTo(offset)) {
            setPanelStateInternal(state);
        }
    }

    private float offsetForState(PanelState state) {
        // COLLAPSED and any state not listed give 0. HIDDEN's -1 puts the panel one full range
        // below the collapsed position.
        switch (state) {
            case EXPANDED:
                return 1.f;
            case ANCHORED:
                return mAnchorPoint;
            case HIDDEN:
                return -1.f;
            default:
                return 0.f;
        }
    }

    private void setPanelStateInternal(PanelState state) {
        // A repeated state fires no callback. The new state is recorded even without a listener or
        // a panel, and DRAGGING has no callback.
        if (mPanelState == state) {
            return;
        }
        mPanelState = state;
        if (mPanelSlideListener == null || mSlideableView == null) {
            return;
        }
        switch (state) {
            case EXPANDED:
                mPanelSlideListener.onPanelExpanded(mSlideableView);
                break;
            case ANCHORED:
                mPanelSlideListener.onPanelAnchored(mSlideableView);
                break;
            case COLLAPSED:
                mPanelSlideListener.onPanelCollapsed(mSlideableView);
                break;
            case HIDDEN:
                mPanelSlideListener.onPanelHidden(mSlideableView);
                break;
            default:
                break;
        }
    }

    private int getSlideRange() {
        // The distance the panel's top travels between collapsed and expanded, which is the height
        // inside the vertical padding.
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int computePanelTop(float slideOffset) {
        // With paddingTop 0 and a range of 1000, offset 0 gives 1000, offset 0.6 gives 400, offset
        // 1 gives 0 and offset -1 gives 2000. The cast truncates.
        return getPaddingTop() + (int) ((1 - slideOffset) * getSlideRange());
    }

    private float computeSlideOffset(int top) {
        int range = getSlideRange();
        // Inverse of computePanelTop. Top 400 in a range of 1000 gives (1000 - 400) / 1000 = 0.6.
        // A zero range, as before measuring, returns 0 instead of dividing.
        return range == 0 ? 0 : (float) (computePanelTop(0) - top) / range;
    }

    private void applySlideOffset(float offset) {
        mSlideOffset = offset;
        if (mSlideableView != null && !mFirstLayout) {
            int top = computePanelTop(offset);
            // Shifts the panel by the difference to the target top instead of asking for a new
            // layout, then reports the offset and redraws the fade.
            ViewCompat.offsetTopAndBottom(mSlideableView, top - mSlideableView.getTop());
            dispatchSlide();
            invalidate();
        }
    }

    private void dispatchSlide() {
        if (mPanelSlideListener != null && mSlideableView != null) {
            mPanelSlideListener.onPanelSlide(mSlideableView, mSlideOffset);
        }
    }

    private boolean smoothSlideTo(float slideOffset) {
        if (mSlideableView == null) {
            return false;
        }
        // True only when the helper has started an animation; postInvalidateOnAnimation makes
        // computeScroll continue it on the next frame.
        if (mDragHelper.smoothSlideViewTo(mSlideableView, mSlideableView.getLeft(), computePanelTop(slideOffset))) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Advances a settle one frame at a time until the helper is done. Deferred callbacks post
        // the idle change instead of running it inside drawing.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children neither view is set, so touches are never intercepted and
        // setPanelState only records offsets.
        if (getChildCount() >= 2) {
            mMainView = getChildAt(0);
            mSlideableView = getChildAt(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes the next onLayout place the panel at the offset of mPanelState.
        mFirstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Every visible child, the panel included, gets exactly the padded size, so the panel
            // is as tall as the whole slide range.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mFirstLayout) {
            // The first layout takes the offset from the current state, so a setPanelState call
            // made before layout decides where the panel starts.
            mSlideOffset = offsetForState(mPanelState);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == mSlideableView ? computePanelTop(mSlideOffset) : getPaddingTop();
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        mFirstLayout = false;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Drawn right after the main view and before the panel, the fade darkens only the area
        // above the panel top. Nothing is drawn when the panel is collapsed or hidden.
        if (child == mMainView && mSlideableView != null && (mCoveredFadeColor >>> 24) != 0 && mSlideOffset > 0) {
            int baseAlpha = (mCoveredFadeColor & 0xff000000) >>> 24;
            // Example: the default alpha 0x99 (153) at offset 0.5 gives 76, and offsets above 1
            // are capped at full alpha.
            int alpha = (int) (baseAlpha * Math.min(mSlideOffset, 1.f));
            mCoveredFadePaint.setColor(alpha << 24 | (mCoveredFadeColor & 0xffffff));
            canvas.drawRect(0, 0, getWidth(), mSlideableView.getTop(), mCoveredFadePaint);
        }
        return result;
    }

    private boolean isScrollableViewScrolled() {
        // True while the view can still scroll up, that is, while it is not at its top.
        return mScrollableView != null && ViewCompat.canScrollVertically(mScrollableView, -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSlideableView == null || !isEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        // The end of a gesture resets the helper so the next gesture starts fresh, and that end is
        // not intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel();
            return false;
        }
        // 展开后列表自己滚动，列表回到顶部后才由面板接管拖动
        if (mPanelState == PanelState.EXPANDED && isScrollableViewScrolled()) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSlideableView == null || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        // Every event goes to the helper and is consumed, so the helper sees the whole gesture.
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mSlideableView;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // When motion stops, the resting top decides the state. The anchor matches within
                // 0.001, because the offset comes from whole pixels.
                float offset = computeSlideOffset(mSlideableView.getTop());
                mSlideOffset = offset;
                if (offset >= 1.f) {
                    setPanelStateInternal(PanelState.EXPANDED);
                } else if (offset <= 0.f) {
                    setPanelStateInternal(offset < 0 ? PanelState.HIDDEN : PanelState.COLLAPSED);
                } else if (Math.abs(offset - mAnchorPoint) < 0.001f) {
                    setPanelStateInternal(PanelState.ANCHORED);
                } else {
                    // A resting offset that matches no stop leaves the state DRAGGING.
                    setPanelStateInternal(PanelState.DRAGGING);
                }
            } else if (state == ViewDragHelper.STATE_DRAGGING) {
                // STATE_SETTLING changes nothing, so an animated move keeps its old state until it
                // ends.
                setPanelStateInternal(PanelState.DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Called for every step of a drag or a settle, so the listener gets a continuous
            // offset and the fade follows.
            mSlideOffset = computeSlideOffset(top);
            dispatchSlide();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Only the release position counts; velocity is ignored. With anchor 0.6 and
            // divisionBase 2, below 0.3 collapses, 0.3 to 0.8 returns to the anchor, and above 0.8
            // expands.
            float offset = computeSlideOffset(releasedChild.getTop());
            float target;
            if (offset < mAnchorPoint) {
                target = offset < mAnchorPoint / mDivisionBase ? 0.f : mAnchorPoint;
            } else {
                target = offset > 1.f - (1.f - mAnchorPoint) / mDivisionBase ? 1.f : mAnchorPoint;
            }
            // settleCapturedViewAt starts the animation, and invalidate brings computeScroll to
            // drive it.
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), computePanelTop(target));
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper treat vertical movement on the panel as a drag.
            return getSlideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int expandedTop = computePanelTop(1.f);
            int collapsedTop = computePanelTop(0.f);
            // A finger can't hide the panel. With a range of 1000 and no top padding, a requested
            // top of -50 becomes 0 and 1200 becomes 1000.
            return Math.min(Math.max(top, expandedTop), collapsedTop);
        }
    }
}
