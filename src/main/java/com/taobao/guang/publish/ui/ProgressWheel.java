/*
 * Draws a progress ring: a full rim circle first, then a bar arc over it whose sweep is the
 * progress times 360 degrees. Both strokes are 3 dp wide.
 */
package com.taobao.guang.publish.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 1.
 */
public class ProgressWheel extends View {

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 3 dp to pixels, e.g. 9 px at density 3.
        float width = 3 * context.getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(width);
        mRimPaint.setColor(0xFFDDDDDD);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(width);
        mBarPaint.setColor(0xFFFF4444);
    }

    public void setProgress(float progress) {
        // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, then requests a redraw.
        mProgress = Math.max(0, Math.min(progress, 1));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the ring's outer edge meets the view bounds and is
        // not clipped.
        float inset = mRimPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mRimPaint);
        // Canvas angle 0 points right and grows clockwise, so a start at -90 begins at the top;
        // progress 0.25 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mBarPaint);
    }
}
