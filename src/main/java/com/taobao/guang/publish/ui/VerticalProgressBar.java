/*
 * Paints one rectangle from the bottom of the view upward, with a height of progress over max of
 * the view's height.
 */
package com.taobao.guang.publish.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A veil over a picture that fills from the bottom up to progress out of max.
 */
public class VerticalProgressBar extends View {

    private final Paint mPaint = new Paint();
    private int mMax = 100;
    private int mProgress;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x80000000);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps against the current max; a later setMax does not clamp progress again.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A max of zero or less draws nothing instead of dividing by zero.
        if (mMax <= 0) {
            return;
        }
        // With height 200, progress 25 and max 100, the top is 150, so the bottom quarter is
        // covered.
        float top = getHeight() * (1 - (float) mProgress / mMax);
        canvas.drawRect(0, top, getWidth(), getHeight(), mPaint);
    }
}
