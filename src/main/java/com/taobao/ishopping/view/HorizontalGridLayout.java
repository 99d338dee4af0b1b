/*
 * Lays out a single row of equal cells fed by a GridAdapter. onMeasure takes the view's width less
 * the gaps between columns to get the cell width and sets its own height to that width times the
 * ratio. It also creates or refills one child per adapter item and hides spare children. onLayout
 * then places at most numColumns children left to right and, once a click listener is set, wires
 * each one to report its index. The setters change the columns, spacing or ratio and request a new
 * layout.
 */
package com.taobao.ishopping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.ishopping.R;

import java.util.List;

public class HorizontalGridLayout extends ViewGroup {

    protected int numColumns;
    private GridAdapter mGridAdapter;
    /**
     * mHorizontalSpacing drives measuring and mHorizontalSpacingDip drives placement; init and
     * setmHorizontalSpacing keep them equal.
     */
    private float mHorizontalSpacing;
    private float mHorizontalSpacingDip;

    private boolean isItemClickable = false;
    private OnItemClickListener onItemClickListener;

    public static final float DEFAULT_RATIO = 1f;

    /**
     * 宽高比，默认1
     */
    private float mRatio = DEFAULT_RATIO;

    /**
     * 点击事件回调
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The flag stays true even if null is passed. Clicks check the listener only when they
        // happen, and listeners are attached only on the next onLayout.
        isItemClickable = true;
        this.onItemClickListener = onItemClickListener;
    }

    public void setAdapter(GridAdapter mGridAdapter) {
        this.mGridAdapter = mGridAdapter;
        // Only ever shows the view. An empty adapter is hidden later by onMeasure; a null one
        // leaves visibility and existing children as they were.
        if (mGridAdapter != null && mGridAdapter.getCount() > 0) {
            setVisibility(VISIBLE);
        }
        requestLayout();
    }

    public HorizontalGridLayout(Context context) {
        this(context, null);
    }

    public HorizontalGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalGridLayout);
        // Styleable indices: 0 = ratio, 1 = column count, 2 = horizontal spacing
        numColumns = mTypedArray.getInt(1, 4);
        // Defaults apply when an attribute is absent: 4 columns, 4 pixels of spacing (getDimension
        // returns pixels) and a ratio of 1.
        mHorizontalSpacing = mTypedArray.getDimension(2, 4);
        mRatio = mTypedArray.getFloat(0, DEFAULT_RATIO);
        mTypedArray.recycle();
        mHorizontalSpacingDip = mHorizontalSpacing;
    }

    public void setmHorizontalSpacing(float mHorizontalSpacing) {
        this.mHorizontalSpacing = mHorizontalSpacing;
        this.mHorizontalSpacingDip = mHorizontalSpacing;
        requestLayout();
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        requestLayout();
    }

    public int getNumColumns() {
        return numColumns;
    }

    /**
     * All three factories return MarginLayoutParams, which keeps the cast in onMeasure valid for
     * children added from XML or without explicit params.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The float difference is cast to int before integer division. For example, width 1000
        // with 4 columns and spacing 4 gives (1000 - 12) / 4 = 247, so the height is 247 at ratio
        // 1.
        int mCellWidth = (int) (width - (numColumns - 1) * mHorizontalSpacing)
                / numColumns;
        setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
                getDefaultSize((int) (mCellWidth * mRatio), heightMeasureSpec));
        if (mGridAdapter != null) {
            int childCount = getChildCount();
            int count = mGridAdapter.getCount();

            // Returns before touching any children, so an empty adapter hides the whole grid.
            if (count == 0) {
                setVisibility(GONE);
                return;
            }

            // Children beyond the adapter count are kept but hidden, so they are reused if the
            // count grows.
            for (int i = count; i < childCount; i++) {
                View mChildView = getChildAt(i);
                mChildView.setVisibility(GONE);
            }

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child == null) {
                    // A new child gets LinearLayout.LayoutParams, a MarginLayoutParams subclass,
                    // so the cast below holds; its weight is never read by this layout.
                    child = mGridAdapter.getView(i, null);
                    LayoutParams lp = new LinearLayout.LayoutParams(
                            0, LayoutParams.WRAP_CONTENT, 1.0f);
                    addView(child, lp);
                } else {
                    // The returned view is ignored, so adapters must refill convertView in place.
                    mGridAdapter.getView(i, child);
                }

                int horizontalMargin = 0;
                int verticalMargin = 0;

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (lp != null) {
                    horizontalMargin = lp.leftMargin
                            + lp.rightMargin;
                    verticalMargin = lp.topMargin
                            + lp.bottomMargin;
                }

                // Because a non-negative size is passed, getChildMeasureSpec yields an exact spec:
                // the child is measured at exactly mCellWidth wide and mCellWidth times the ratio
                // high, whatever its padding or margins.
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                        child.getPaddingLeft() + child.getPaddingRight()
                                + horizontalMargin, (mCellWidth));

                int childHeightSpec = getChildMeasureSpec(widthMeasureSpec,
                        child.getPaddingTop() + child.getPaddingBottom()
                                + verticalMargin, (int) (mCellWidth * mRatio));

                child.measure(childWidthSpec, childHeightSpec);
                // Shows again a child hidden when an earlier adapter had fewer items.
                child.setVisibility(VISIBLE);
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        // Repeats onMeasure's cell-width formula, but with the placement spacing.
        int itemWidth = (int) (width - (numColumns - 1) * mHorizontalSpacingDip)
                / numColumns;

        // Only the first numColumns children are placed. If there are more adapter items than
        // columns, the extras are measured but never laid out.
        int childrenCounts = getChildCount() > numColumns ? numColumns
                : getChildCount();
        int left = 0;
        for (int i = 0; i < childrenCounts; i++) {
            View childView = getChildAt(i);
            // Each child sits at top 0 and fills its cell box exactly, and margins do not shift
            // it. With itemWidth 247 and spacing 4, the lefts are 0, 251, 502 and 753.
            childView.layout(left, 0, left + itemWidth, (int) (itemWidth * mRatio));
            final int position = i;
            // The compound assignment truncates the float sum back to int.
            left += itemWidth + mHorizontalSpacingDip;
            if (isItemClickable) {
                // Each layout pass sets a fresh listener on the child, replacing any earlier one
                // and capturing that child's index.
                childView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }

                    }
                });
            }
        }
    }

    public interface GridAdapter {
        int getCount();

        /**
         * Receives null to create a new child, or an existing child to refill.
         */
        View getView(int position, View convertView);
    }

    /**
     * Supplies getCount from the list, which must not be null; subclasses write getView and can
     * use the shared inflater.
     */
    public static abstract class AbsGridAdapter<T> implements GridAdapter {

        protected List<T> list;
        protected LayoutInflater inflater;
        protected Context context;

        public AbsGridAdapter(Context context, List<T> list) {

            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return list.size();
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float mRatio) {
        // Changes both the measured height and the placed cell height on the next layout.
        this.mRatio = mRatio;
        requestLayout();
    }
}
