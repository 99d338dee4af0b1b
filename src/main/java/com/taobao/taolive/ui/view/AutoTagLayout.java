/*
 * A horizontal LinearLayout that keeps children visible from left to right while their running
 * width fits the available width, and hides each child that would overflow. The visibility pass
 * runs before the normal LinearLayout measurement.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AutoTagLayout extends LinearLayout {

    private static final String TAG = AutoTagLayout.class.getSimpleName();

    public AutoTagLayout(Context context) {
        this(context, null);
    }

    public AutoTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureW = MeasureSpec.getSize(widthMeasureSpec);
        // Integer.MIN_VALUE has the same bit pattern as MeasureSpec.AT_MOST, so each child is
        // measured with at most the full row width.
        int childSpec = MeasureSpec.makeMeasureSpec(measureW, Integer.MIN_VALUE);
        int count = getChildCount();
        int toatalW = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            child.measure(childSpec, heightMeasureSpec);
            LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Non-positive sizes such as MATCH_PARENT, WRAP_CONTENT or 0 are replaced by the
            // measured size of this pass for the overflow check.
            int childWidth = params.width;
            if (childWidth <= 0) {
                childWidth = child.getMeasuredWidth();
            }

            // hide children that no longer fit in the row
            if (childWidth + toatalW > measureW) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }

            // Hidden widths are still added, so after the first overflow every later child is
            // hidden as well. Example: with a width of 300 and children of 120, 150 and 50, the
            // totals are 120, then 270, then 320, which exceeds 300, so the third child is hidden.
            toatalW += childWidth;

        }
        // The superclass then measures again and skips the children that were just set to GONE.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
