/*
 * A horizontally scrolling tab strip that mirrors a ViewPager. setViewPager installs an inner page
 * listener and builds one TextView tab per adapter page from the page titles. As the pager
 * scrolls, the inner listener records the position and fractional offset, scrolls the strip so the
 * current tab stays near the left edge, and redraws an indicator bar that slides from the current
 * tab to the next one. Page selection marks the matching tab as selected, and every pager event is
 * then passed on to an optional delegate. The current position is kept across state save and
 * restore, and detaching clears the tabs, the listeners and the pager reference.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tao.util.DensityUtil;
import com.taobao.taolive.R;

public class PagerSlidingTabStrip extends HorizontalScrollView {


    private LinearLayout.LayoutParams mTabLayoutParams;
    private int mCurrentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way toward the next page, as reported by the pager; onDraw uses
     * it to place the indicator between two tabs.
     */
    private float mCurrentPositionOffset = 0f;
    /**
     * Horizontal gap, in pixels, left between the strip's left edge and the tab being scrolled to.
     */
    private final int mScrollOffset;
    /**
     * Last scroll target, kept so that scrollTo is skipped when the target has not changed.
     */
    private int mLastScrollX = 0;
    private int mTabCount;
    private LinearLayout mTabsContainer;

    private int mIndicatorHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private PageListener mInnerPageListener;
    private Paint mPaint;
    private ColorStateList mTabTextColor;
    private View.OnClickListener mOnClickListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScrollOffset = DensityUtil.dip2px(getContext(), 52);
        // Fill-viewport stretches the container to the strip's width, so weighted tabs fill the
        // row even when they would not need scrolling.
        setFillViewport(true);
        // The strip is a ViewGroup, so onDraw, which paints the indicator, would not run unless
        // drawing is enabled here.
        setWillNotDraw(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // Attributes are read by index: 0 is the tab text color, 3 the indicator color (gray by
        // default), 2 the indicator height (12 px by default) and 4 the fill type (1 by default).
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip,
                defStyle, 0);
        if (ta != null) {
            this.mTabTextColor = ta.getColorStateList(0);
            this.mPaint.setColor(ta.getColor(3, Color.GRAY));
            this.mIndicatorHeight = ta.getDimensionPixelSize(2, 12);
            int fillType = ta.getInt(4, 1);
            // Fill type 1 gives wrap-content tabs in a scrolling row; any other value gives
            // zero-width tabs with weight 1 that share the width equally.
            if (1 == fillType) {
                mTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
            } else {
                mTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            }
            ta.recycle();
        }
    }

    /**
     * Setting mTabCount to 0 makes onDraw and scrollToChild return early if they are called after
     * this teardown.
     */
    protected void onDetachedFromWindow() {
        if (mTabsContainer != null) {
            for (int i = mTabsContainer.getChildCount() - 1; i >= 0; i--) {
                mTabsContainer.getChildAt(i).setOnClickListener(null);
            }

            mTabsContainer.removeAllViews();

        }

        mOnClickListener = null;

        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = null;
        mInnerPageListener = null;
        mDelegatePageListener = null;

        mTabCount = 0;

        super.onDetachedFromWindow();
    }

    /**
     * Throws if the pager has no adapter. The pager's own page listener is replaced, so other code
     * must register with setOnPageChangeListener on this strip to keep receiving page events.
     */
    public void setViewPager(ViewPager pager) {
        this.mViewPager = pager;
        if (mViewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (null == mInnerPageListener) {
            mInnerPageListener = new PageListener();
        }

        pager.setOnPageChangeListener(mInnerPageListener);
        notifyDataSetChanged();
    }


    /**
     * The delegate receives each pager event after the strip has handled it.
     */
    public void setOnPageChangeListener(
            ViewPager.OnPageChangeListener listener) {
        this.mDelegatePageListener = listener;
    }


    /**
     * Reads mViewPager, so setViewPager must come first. Tab 0 is always marked selected, whatever
     * page the pager is currently showing.
     */
    public void notifyDataSetChanged() {
        this.mTabsContainer.removeAllViews();
        this.mTabCount = mViewPager.getAdapter().getCount();

        for (int i = 0; i < mTabCount; i++) {
            addTextTab(i, mViewPager.getAdapter().getPageTitle(i));
        }

        selectTab(0);
    }

    private void addTextTab(final int position, CharSequence title) {
        TextView tab =
                (TextView) LayoutInflater.from(getContext()).inflate(R.layout.taolive_strip_tab, mTabsContainer, false);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(mTabTextColor);
        addTab(position, tab);
    }

    /**
     * All tabs share one click listener; the Integer tag on each tab tells it which page to open.
     */
    private void addTab(final int position, View tabView) {
        if (null == mOnClickListener) {
            mOnClickListener = new OnClickListener() {
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    mViewPager.setCurrentItem(pos);
                }
            };
        }

        tabView.setFocusable(true);
        tabView.setOnClickListener(mOnClickListener);
        tabView.setTag(Integer.valueOf(position));
        // Inserting at index position keeps child index equal to page index, which scrollToChild,
        // onDraw and selectTab rely on.
        mTabsContainer.addView(tabView, position, mTabLayoutParams);
    }

    private void scrollToChild(int position, float offset) {
        if (mTabCount == 0) {
            return;
        }

        mCurrentPosition = position;

        View selectedChild = mTabsContainer.getChildAt(position);
        // Example: a tab with left 300 and width 200 at offset 0.5 gives 400; minus mScrollOffset
        // of 156 (52dp at density 3) the strip scrolls to 244.
        int newScrollX = (int) (selectedChild.getLeft() + (selectedChild.getWidth() * offset));

        // Only the first tab at rest skips the gap, so it scrolls to its own left edge.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }

        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getHeight();
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            lineLeft += mCurrentPositionOffset * (nextTabLeft - lineLeft);
            lineRight += mCurrentPositionOffset * (nextTabRight - lineRight);
        }

        // The bar is a filled rectangle mIndicatorHeight pixels tall along the bottom of the
        // strip.
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight,
                height, mPaint);

    }

    /**
     * The selected state drives the tab text ColorStateList. A pos outside 0..mTabCount-1 leaves
     * every tab unselected.
     */
    private void selectTab(int pos) {
        for (int i = 0; i < mTabCount; i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (i == pos) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
    }

    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state returned by onSaveInstanceState below. Only the position is
        // restored; the offset and the tab selection are left as they are.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPosition = savedState.currentPosition;
        requestLayout();
    }

    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = mCurrentPosition;
        return savedState;
    }

    static class SavedState extends BaseSavedState {
        int currentPosition;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields must be read in the same order that writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

            // Stored before scrolling and invalidating so the next onDraw interpolates from these
            // values.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;

            scrollToChild(position, positionOffset);
            invalidate();

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        public void onPageScrollStateChanged(int state) {


            // When the scroll comes to rest, the strip snaps to the pager's current item with zero
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(mViewPager.getCurrentItem(), 0);
            }

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        public void onPageSelected(int position) {
            selectTab(position);
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }

}
