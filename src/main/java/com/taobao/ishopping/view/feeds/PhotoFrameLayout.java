/*
 * Lays out an adapter's views as absolutely placed children of a FrameLayout. The geometry comes
 * from the PhotoParam registered for the view type of item 0: either a single row or a large first
 * item with the rest stacked beside it. onMeasure sizes the frame to the height of item 0's
 * rectangle. onLayout then either rebinds the existing children in place or, when the view type
 * changes, rebuilds them from scratch. Detached children are kept in a pool for reuse. A child's
 * position is stored in a view tag so that clicks can report it.
 */
package com.taobao.ishopping.view.feeds;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.LogTimber;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PhotoFrameLayout extends FrameLayout {
    public static final int LAYOUT_TYPE_LINEAR = 0;
    public static final int LAYOUT_TYPE_FOCUS_FRIST_ITEM = 1;
    /**
     * A PhotoParam must be registered for every view type the adapter returns for item 0, because
     * getItemViewRect dereferences the lookup result without checking it.
     */
    private Map<Integer, PhotoParam> mLayoutParamMap = new HashMap<>();
    /**
     * Starts at a value no adapter type is expected to match, so the first layout always runs
     * fillLayout.
     */
    private int mCurrentViewType = Integer.MIN_VALUE;
    private Adapter mViewAdapter;
    /**
     * Children dropped when the item count shrinks wait here and are handed back to getView as
     * convert views before any new view is built.
     */
    private LinkedList<View> mRemoveViews = new LinkedList<>();
    private int mDividerSize;

    private final int POSITION_TAG = R.id.photo_frame_layout_pos_tag;

    private OnItemClickListener mOnItemClickListener;

    public PhotoFrameLayout(Context context) {
        this(context, null);
    }

    public PhotoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDividerSize = (int) getResources().getDimension(R.dimen.margin_2);
    }

    public void addLayoutPhotoParam(int AdapterItemViewType, PhotoParam param) {
        mLayoutParamMap.put(AdapterItemViewType, param);
    }

    /**
     * The adapter must not be null, because it is registered directly. The observer is
     * unregistered from any earlier adapter first, so old data changes stop reaching this view.
     */
    public void setViewAdapter(Adapter adapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mObserver);
        }
        mViewAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
    }

    /**
     * notifyDataSetChanged only logs. Only notifyDataSetInvalidated requests a new layout.
     */
    DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            LogTimber.v("onChanged");
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no adapter or no items, the frame keeps FrameLayout's own measurement.
        if (mViewAdapter == null || mViewAdapter.getCount() == 0) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height depends only on item 0. In the focus layout this is the large first item,
        // which the stacked items fill in height.
        int viewType = mViewAdapter.getItemViewType(0);
        //先计算字view的布局
        Rect firstRect = getItemViewRect(width, viewType, 0);
        int height = firstRect.height();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        LogTimber.v("onMeasure width:" + MeasureSpec.getSize(widthMeasureSpec) + " height:" + MeasureSpec.getSize(heightMeasureSpec) + " maxHeight:" + height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogTimber.v("onLayout width:" + getWidth() + " - height:" + getHeight() + " changed:" + changed);
        if (mViewAdapter != null) {
            invalidate();
            int refreshType = mViewAdapter.getItemViewType(0);
            int childCount = getChildCount();
            int adapterCount = mViewAdapter.getCount();
            LogTimber.v("onLayout childCount:" + childCount + " adapterCount:" + adapterCount + " refreshType:" + refreshType + " currentType:" + mCurrentViewType);
            // A type that matches the last fill rebinds the existing children without moving them.
            // A new type rebuilds every child's rectangle.
            if (refreshType == mCurrentViewType) {
                refreshAdapterView();
            } else {
                fillLayout();
            }

        }
    }

    /**
     * Records the new type, pools children beyond the adapter count, then, for each position,
     * reuses the child at that index or a pooled view. Each resulting view is tagged, placed,
     * measured and laid out directly.
     */
    private void fillLayout() {
        int refreshType = mViewAdapter.getItemViewType(0);
        mCurrentViewType = refreshType;
        int adapterCount = mViewAdapter.getCount();
        //有子view要删除
        if (getChildCount() > adapterCount) {
            // Children are removed from the end so the indexes still to be visited do not shift.
            for (int i = getChildCount() - 1; i >= adapterCount; i--) {
                View view = getChildAt(i);
                mRemoveViews.add(view);
                removeViewAt(i);
            }
        }
        for (int i = 0; i < mViewAdapter.getCount(); i++) {
            View retView = null;
            View view = null;
            if (i < getChildCount()) {
                view = getChildAt(i);
            }
            if (view == null) {
                if (mRemoveViews.size() > 0) {
                    view = mRemoveViews.removeFirst();
                }
            }
            retView = mViewAdapter.getView(i, view, this);
            retView.setTag(POSITION_TAG, i);
            retView.setOnClickListener(mViewOnClickListner);
            Rect rect = getItemViewRect(this.getWidth(), refreshType, i);
            LayoutParams params = new LayoutParams(rect.width(), rect.height());
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            retView.setLayoutParams(params);
            // addViewInLayout attaches the child without requesting another layout from inside
            // onLayout. A view that is already attached keeps its index.
            if (retView.getParent() == null) {
                addViewInLayout(retView, i, params, true);
            }
            // Because FrameLayout's own layout pass has already run, each child is measured and
            // laid out here to its exact rectangle.
            retView.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
            retView.layout(rect.left, rect.top, rect.right, rect.bottom);
            retView.invalidate();
        }
    }

    private void refreshAdapterView() {
        LogTimber.v("refreshAdapterView");
        // If the child count differs from the item count, nothing is rebound. A count change with
        // the same type therefore shows no effect until the type changes.
        if (getChildCount() != mViewAdapter.getCount()) {
            return;
        }
        for (int i = 0; i < mViewAdapter.getCount(); i++) {
            mViewAdapter.getView(i, getChildAt(i), this);
        }
    }

    /**
     * Rectangles are in frame coordinates. An unknown layoutType yields an empty rectangle. Linear
     * example: width 1000, ratio 0.5, divider 4, three items gives childWidth 500-8/3 = 498, and
     * item 1 starts at 498+4 = 502.
     */
    public Rect getItemViewRect(int frameWidth, int viewType, int position) {
        Rect rect;
        int viewSize = mViewAdapter.getCount();
        int left = 0, top = 0, right = 0, bottom = 0;
        PhotoParam param = mLayoutParamMap.get(viewType);
        float firstItemScreenRatio = param.firstItemScreenRatio;
        float firstItemHeightRatio = param.firstItemHeightRatio;
        if (param.layoutType == LAYOUT_TYPE_LINEAR) {
            int childWidth = (int) (frameWidth * firstItemScreenRatio) - mDividerSize * (viewSize - 1) / viewSize;
            int childHeight = (int) (childWidth * firstItemHeightRatio);
            left = position * childWidth + mDividerSize * (position);
            right = left + childWidth;
            rect = new Rect(left, top, right, childHeight);
        } else if (param.layoutType == LAYOUT_TYPE_FOCUS_FRIST_ITEM) {
            int childWidth = (int) (frameWidth * firstItemScreenRatio) - mDividerSize / 2;
            int childHeight = (int) (childWidth * firstItemHeightRatio);
            // Focus example: width 1000, ratio 0.6, height ratio 1, divider 4, three items. Item 0
            // is 598 by 598. The two stacked items are each 598/2-4/2 = 297 high, at tops 0 and
            // 301.
            if (position == 0) {
                left = top = 0;
                right = childWidth;
                bottom = childHeight;
            } else {
                //图片个数
                int imgCount = viewSize - 1;
                int singleChildWidth = frameWidth - childWidth - mDividerSize / 2;
                int singleChildHeight = childHeight / imgCount - mDividerSize * (imgCount - 1) / imgCount;
                left = childWidth + mDividerSize;
                right = left + singleChildWidth;
                top = (position - 1) * singleChildHeight + mDividerSize * (position - 1);
                bottom = top + singleChildHeight;
            }
            rect = new Rect(left, top, right, bottom);
        } else {
            rect = new Rect();
        }
        return rect;
    }

    View.OnClickListener mViewOnClickListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getViewPosition(v);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    };

    /**
     * Returns -1 when the view has no position tag or the tag is not all digits.
     */
    public int getViewPosition(View view) {
        int position = -1;
        Object posTag = view.getTag(POSITION_TAG);
        if (posTag != null && TextUtils.isDigitsOnly(posTag.toString())) {
            position = Integer.parseInt(posTag.toString());
        }
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * The layout type, the first item's share of the frame width, and its height as a multiple of
     * its own width.
     */
    public static class PhotoParam {
        int layoutType;
        float firstItemScreenRatio;
        float firstItemHeightRatio;

        public PhotoParam(int layoutType, float firstItemScreenRatio, float firstItemHeightRatio) {
            this.layoutType = layoutType;
            this.firstItemScreenRatio = firstItemScreenRatio;
            this.firstItemHeightRatio = firstItemHeightRatio;
        }
    }
}
