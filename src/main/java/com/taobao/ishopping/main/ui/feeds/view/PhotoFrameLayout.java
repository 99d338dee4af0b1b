/*
 * Lays out photo views from an adapter at rectangles computed from a PhotoParam for each view
 * type: side by side, or one large first photo with the rest stacked beside it. Every view type
 * the adapter reports at position 0 needs a PhotoParam from addLayoutPhotoParam before measuring,
 * because the rectangle math reads it. onMeasure takes its height from item 0's rectangle.
 * onLayout then rebinds children in place or rebuilds them through fillLayout, and clicks map back
 * to positions through a view tag.
 */
package com.taobao.ishopping.main.ui.feeds.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.main.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PhotoFrameLayout extends FrameLayout {

    public static final int LAYOUT_TYPE_LINEAR = 0;
    public static final int LAYOUT_TYPE_FOCUS_FRIST_ITEM = 1;

    private Adapter mViewAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keyed by the adapter's view type; the PhotoParam's own layoutType, not the key, chooses the
     * geometry.
     */
    private Map<Integer, PhotoParam> mLayoutParamMap = new HashMap<>();
    /**
     * Children trimmed when the adapter shrinks, handed back to the adapter as convert views when
     * it grows.
     */
    private LinkedList<View> mRemoveViews = new LinkedList<View>();
    private int mCurrentViewType;
    private int mDividerSize;


    public PhotoFrameLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public PhotoFrameLayout(Context context) {
        this(context, null);
    }

    public PhotoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    {
        // Runs after the FrameLayout constructor, so resources can be read for the gap between
        // photos.
        mDividerSize = (int) getResources().getDimension(R.dimen.guang_common_margin_2);
    }


    public void addLayoutPhotoParam(int layoutType, PhotoParam photoParam) {
        mLayoutParamMap.put(layoutType, photoParam);
    }

    public void setViewAdapter(Adapter adapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mObserver);
        }
        mViewAdapter = adapter;
        // The new adapter is registered unconditionally, so it must be non-null.
        mViewAdapter.registerDataSetObserver(mObserver);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Item 0's rectangle is the tallest in both geometries: linear items share one height, and
        // the focused first item spans the whole stacked column.
        if (mViewAdapter != null && mViewAdapter.getCount() != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            int type = mViewAdapter.getItemViewType(0);
            Rect rect = getItemViewRect(width, type, 0);
            int maxHeight = rect.height();

            int maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED);
            setMeasuredDimension(width, maxHeight);

            LogTimber.v("onMeasure width:" + MeasureSpec.getSize(widthMeasureSpec) + " height:"
                    + MeasureSpec.getSize(maxHeightSpec) + " maxHeight:" + maxHeight);
        }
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
            // The same view type and child count as the last fill rebinds the children in place.
            // Otherwise the children are rebuilt and repositioned.
            if (refreshType == mCurrentViewType && childCount == adapterCount) {
                this.refreshAdapterView();
            } else {
                this.fillLayout();
            }
        }
    }

    private void fillLayout() {
        int type = mViewAdapter.getItemViewType(0);
        mCurrentViewType = type;
        int adapterCount = mViewAdapter.getCount();
        // Surplus children are removed from the end into the pool, so positions below the count
        // keep their current views.
        if (getChildCount() > adapterCount) {
            for (int i = getChildCount() - 1; i >= adapterCount; i--) {
                View view = getChildAt(i);
                mRemoveViews.add(view);
                removeViewAt(i);
            }
        }
        for (int i = 0; i < mViewAdapter.getCount(); i++) {
            View view = null;
            if (i < getChildCount()) {
                view = getChildAt(i);
            }
            // A position past the current children takes a pooled view first, or else null so that
            // the adapter creates one.
            if (view == null) {
                if (mRemoveViews.size() > 0) {
                    view = mRemoveViews.removeFirst();
                } else {
                    view = null;
                }
            }
            view = mViewAdapter.getView(i, view, this);
            view.setTag(POSITION_TAG, i);
            view.setOnClickListener(mViewOnClickListner);
            Rect rect = getItemViewRect(getWidth(), type, i);
            LayoutParams params = new LayoutParams(rect.width(), rect.height());
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            // The margins record the rectangle's origin, so a later FrameLayout layout pass keeps
            // the child in place.
            view.setLayoutParams(params);
            if (view.getParent() == null) {
                // Attaches without requesting another layout pass while this one is running.
                this.addViewInLayout(view, i, params, true);
            }
            // Children are measured and placed here because super.onLayout ran before they were
            // added or resized.
            view.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
            view.invalidate();
        }
    }


    private void refreshAdapterView() {
        LogTimber.v("refreshAdapterView");
        if (getChildCount() == mViewAdapter.getCount()) {
            for (int i = 0; i < mViewAdapter.getCount(); i++) {
                // The returned view is dropped, so a rebind shows only if the adapter fills the
                // convert view it is given.
                mViewAdapter.getView(i, getChildAt(i), this);
            }
        }
    }

    /**
     * 获得单一图片view的区域坐标。
     */
    public Rect getItemViewRect(int frameWidth, int layoutType, int position) {
        int itemCount = mViewAdapter.getCount();
        int left = 0, top = 0, right = 0, bottom = 0;
        PhotoParam photoParam = mLayoutParamMap.get(layoutType);
        float width = photoParam.firstItemScreenRatio;
        float height = photoParam.firstItemHeightRatio;
        // Every linear item uses the first-item ratio minus its share of the gaps. With frame
        // 1000, ratio 0.5, gap 4 and two items, each item is 500 - 4*1/2 = 498 wide, and item 1
        // starts at 498 + 4 = 502.
        if (photoParam.layoutType == LAYOUT_TYPE_LINEAR) {
            int imageWidth = (int) (frameWidth * width) - mDividerSize * (itemCount - 1) / itemCount;
            int imageHeight = (int) (imageWidth * height);
            left = position * imageWidth + mDividerSize * position;
            right = left + imageWidth;
            top = 0;
            bottom = imageHeight;
        } else if (photoParam.layoutType == LAYOUT_TYPE_FOCUS_FRIST_ITEM) {
            int firstImageWidth = (int) (frameWidth * width) - mDividerSize / 2;
            int firstImageHeight = (int) (firstImageWidth * height);
            if (position == 0) {
                left = 0;
                right = firstImageWidth;
                top = 0;
                bottom = firstImageHeight;
            } else {
                int imageWidth = (frameWidth - firstImageWidth - mDividerSize);
                // Only positions from 1 up get here, so itemCount is at least 2 and the divisor is
                // never zero.
                int imageHeight = firstImageHeight / (itemCount - 1) - mDividerSize * (itemCount - 2) / (itemCount - 1);
                left = firstImageWidth + mDividerSize;
                right = left + imageWidth;
                top = (position - 1) * imageHeight + mDividerSize * (position - 1);
                bottom = top + imageHeight;
            }
        }
        Rect rect = new Rect(left, top, right, bottom);
        return rect;
    }

    View.OnClickListener mViewOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getViewPosition(view);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position);
            }
        }
    };

    /**
     * onChanged only logs, so only an invalidation leads to a new layout.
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

    private final int POSITION_TAG = R.id.photo_frame_layout_pos_tag;

    /**
     * Views without the tag set in fillLayout give -1, and that is the position a click on them
     * reports.
     */
    public int getViewPosition(View view) {
        Object pos = view.getTag(POSITION_TAG);
        if (pos != null && TextUtils.isDigitsOnly(pos.toString())) {
            return Integer.parseInt(pos.toString());
        }
        return -1;
    }

    /**
     * firstItemScreenRatio is a fraction of the frame width; firstItemHeightRatio times an item's
     * width gives its height.
     */
    public static class PhotoParam {
        int layoutType;
        float firstItemScreenRatio;
        float firstItemHeightRatio;

        public PhotoParam(int layoutType, float firstScreenRatio, float firstItemRatio) {
            this.layoutType = layoutType;
            this.firstItemScreenRatio = firstScreenRatio;
            this.firstItemHeightRatio = firstItemRatio;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
