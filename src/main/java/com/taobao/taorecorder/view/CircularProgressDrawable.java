/*
 * Drawable that draws a 270-degree arc inset by half the stroke width and turns it 6 degrees about
 * every 16 ms while started. start and stop post and remove one runnable through the drawable's
 * callback, and each run of it advances the angle that draw reads. Since scheduling goes through
 * the Drawable callback, the arc only turns once a view hosts this drawable.
 */
package com.taobao.taorecorder.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A turning arc of the given colour and border width, shown while the recorder works.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private static final long FRAME_DELAY = 16;
    private static final float DEGREES_PER_FRAME = 6;
    private static final float SWEEP = 270;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mBorderWidth;
    private float mStartAngle;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle in 0..359. At 6 degrees per 16 ms frame, a full turn
            // takes 60 frames, about 0.96 s.
            mStartAngle = (mStartAngle + DEGREES_PER_FRAME) % 360;
            invalidateSelf();
            // Each tick schedules the next one, and only unscheduleSelf in stop ends the chain.
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    };

    public CircularProgressDrawable(int color, float borderWidth) {
        mBorderWidth = borderWidth;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        mOval.set(getBounds());
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // stroke inside the bounds.
        mOval.inset(mBorderWidth / 2, mBorderWidth / 2);
        canvas.drawArc(mOval, mStartAngle, SWEEP, false, mPaint);
    }

    @Override
    public void start() {
        // The flag stops a second start from posting a second tick chain, which would double the
        // speed.
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mTick, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        if (mRunning) {
            mRunning = false;
            unscheduleSelf(mTick);
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
