/*
 * View that measures and draws a centred row of dots, one per item in mTotal, with the dot at
 * mIndex in the focus colour. setTotal asks for a new layout because the measured width depends on
 * the dot count, while the colour and index setters only redraw.
 */
package com.taobao.uikit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots that marks the current page of a pager; the current one in the focus colour.
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFocusColor = Color.WHITE;
    private int mUnfocusColor = 0x80ffffff;
    private int mTotal;
    private int mIndex;
    private final float mRadius;
    private final float mGap;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and gap are 3 and 6 dp converted by density: at density 2, a 6 px radius and a 12
        // px gap.
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 6 * density;
    }

    public void setFocusColor(int color) {
        mFocusColor = color;
        invalidate();
    }

    public void setUnfocusColor(int color) {
        mUnfocusColor = color;
        invalidate();
    }

    public void setTotal(int total) {
        mTotal = total;
        requestLayout();
        invalidate();
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is one diameter per dot plus one gap between each pair: 5 dots at density 2
        // give 5*12 + 4*12 = 108 px plus padding. The max keeps zero dots from giving a negative
        // gap.
        int width = (int) (mTotal * 2 * mRadius + Math.max(mTotal - 1, 0) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float content = mTotal * 2 * mRadius + Math.max(mTotal - 1, 0) * mGap;
        // The row is centred in the full view width, padding included, and x starts at the first
        // dot's centre.
        float x = (getWidth() - content) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mTotal; i++) {
            // An index outside 0..mTotal-1 leaves every dot in the unfocus colour.
            mPaint.setColor(i == mIndex ? mFocusColor : mUnfocusColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
