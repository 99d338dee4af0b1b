/*
 * Measures and lays out children in rows. Each visible child follows the previous one with
 * mItemSpacing between them, and moves to a new row when it would pass the content width. Rows are
 * stacked with mLineSpacing between them. onMeasure and onLayout apply the same wrap test, so the
 * laid-out rows match the measured height when the final width equals the measured one. GONE
 * children take no space and add no spacing. Each setter calls requestLayout, so a change takes
 * effect on the next pass.
 */
package com.taobao.tao.sku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子 View 从左到右排列，放不下时换到下一行；行内按 lineGravity 垂直对齐
 */
public class AutoWrapLineLayout extends ViewGroup {

    /**
     * Horizontal gap in pixels between neighbours in a row. It is never added before the first
     * child or after the last.
     */
    private int mItemSpacing;
    /**
     * Vertical gap between rows. It is not added after the last row.
     */
    private int mLineSpacing;
    /**
     * Only the vertical bits are read: BOTTOM and CENTER_VERTICAL are honoured, and any other
     * value places children at the row top.
     */
    private int mLineGravity = Gravity.TOP;

    public AutoWrapLineLayout(Context context) {
        super(context);
    }

    public AutoWrapLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemSpacing(int itemSpacing) {
        mItemSpacing = itemSpacing;
        requestLayout();
    }

    public void setLineSpacing(int lineSpacing) {
        mLineSpacing = lineSpacing;
        requestLayout();
    }

    public void setLineGravity(int lineGravity) {
        mLineGravity = lineGravity;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for a row after padding. Under UNSPECIFIED the spec size carries no limit, so
        // wrapping is turned off and every child goes on one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against this layout's specs minus its padding. Child margins
            // are not part of the wrap sums.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // Requiring lineWidth > 0 means a child wider than the row takes a row of its own
            // instead of leaving an empty row first. Example: maxWidth 100, spacing 10, children
            // 50 and 45: 50 + 10 + 45 = 105 > 100, so the 45 starts row two.
            if (lineWidth > 0 && !unbounded && lineWidth + mItemSpacing + childWidth > maxWidth) {
                totalHeight += lineHeight + mLineSpacing;
                widest = Math.max(widest, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mItemSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Closes the last row, which the loop leaves open, with no mLineSpacing after it. With no
        // visible children the height stays 0 plus padding.
        totalHeight += lineHeight;
        widest = Math.max(widest, lineWidth);
        // resolveSize returns the spec size under EXACTLY, the smaller of the two under AT_MOST,
        // and the desired size under UNSPECIFIED.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit for children in this view's own coordinates, since child positions are
        // relative to this view.
        int maxRight = r - l - getPaddingRight();
        int start = 0;
        int top = getPaddingTop();
        // Each pass finds one row in the range start to end and then places it. end always moves
        // past start by at least one, because the first visible child of a row never breaks, so
        // the loop terminates. GONE children inside a range still advance end.
        while (start < getChildCount()) {
            // 先找出一行的子 View 和行高
            int end = start;
            int lineWidth = 0;
            int lineHeight = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int childWidth = child.getMeasuredWidth();
                    // Same test as onMeasure, with paddingLeft added to the left side so it
                    // compares against an absolute right edge.
                    if (lineWidth > 0 && getPaddingLeft() + lineWidth + mItemSpacing + childWidth > maxRight) {
                        break;
                    }
                    lineWidth += (lineWidth > 0 ? mItemSpacing : 0) + childWidth;
                    lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
                }
                end++;
            }
            int left = getPaddingLeft();
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int childTop = top;
                int verticalGravity = mLineGravity & Gravity.VERTICAL_GRAVITY_MASK;
                if (verticalGravity == Gravity.BOTTOM) {
                    // Aligns child bottoms with the tallest child in the row. Example: row height
                    // 40 and child height 30 put the child at top + 10.
                    childTop = top + lineHeight - child.getMeasuredHeight();
                } else if (verticalGravity == Gravity.CENTER_VERTICAL) {
                    // Example: (40 - 30) / 2 = 5. Integer division drops the odd pixel, so the
                    // child sits one pixel high when the difference is odd.
                    childTop = top + (lineHeight - child.getMeasuredHeight()) / 2;
                }
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                // Trailing spacing after the row's last child is added to left but never used,
                // because the next row resets left.
                left += child.getMeasuredWidth() + mItemSpacing;
            }
            // The next row starts below the tallest child of this row plus mLineSpacing.
            top += lineHeight + mLineSpacing;
            start = end;
        }
    }
}
