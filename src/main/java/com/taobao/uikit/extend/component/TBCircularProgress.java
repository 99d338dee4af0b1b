/*
 * View that draws a 270-degree arc in a square centred in the view and animates itself from
 * onDraw. Each draw while the view is VISIBLE advances the start angle by 10 degrees and posts
 * another invalidate 16 ms later, so the turning goes on as long as the view keeps being drawn.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.R;

/**
 * An indeterminate progress ring: an arc that turns while the view is shown.
 */
public class TBCircularProgress extends View {

    private static final int STEP_DEGREES = 10;
    private static final long FRAME_MS = 16;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mStartAngle;

    public TBCircularProgress(Context context) {
        this(context, null);
    }

    public TBCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(context.getResources().getColor(R.color.uik_progress_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        // The arc square is the smaller side less one stroke width on each side: a 100x60 view
        // with a 3 px stroke gets a 54 px square at left 23, top 3.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left, top, left + size, top + size);
        canvas.drawArc(mOval, mStartAngle, 270, false, mPaint);
        // When the view is not VISIBLE, no next frame is posted and the loop stops. It starts
        // again on the next draw that happens while the view is visible.
        if (getVisibility() == VISIBLE) {
            mStartAngle = (mStartAngle + STEP_DEGREES) % 360;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
