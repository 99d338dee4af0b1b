/*
 * Draws a faint full ring and, over it, an orange arc whose sweep is the progress times 360
 * degrees. setInstantProgress sets both the shown and the target value, while setProgress moves
 * only the target and stamps the time. onDraw then advances the shown value by elapsed seconds
 * times the speed and requests another frame until the two meet. Both setters clamp the value to
 * 0..1.
 */
package com.taobao.ishopping.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: an arc that grows from the top towards the set progress (0..1) at the
 * spin speed (whole turns per second).
 */
public class ProgressWheel extends View {

	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mProgress;
	private float mTargetProgress;
	private float mSpinSpeed = 0.5f;
	private long mLastTime;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4 dp in pixels, for example 8 px at density 2; both paints use it, so the bar covers the
		// rim exactly.
		float stroke = 4 * context.getResources().getDisplayMetrics().density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(stroke);
		mRimPaint.setColor(0x33000000);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(stroke);
		mBarPaint.setColor(Color.rgb(0xFF, 0x50, 0x00));
	}

	/**
	 * Returns the value drawn now, which can lag behind the one last passed to setProgress.
	 */
	public float getProgress() {
		return mProgress;
	}

	/** Shows the progress at once. */
	public void setInstantProgress(float progress) {
		mProgress = mTargetProgress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	/** Moves the arc to the progress at the spin speed. */
	public void setProgress(float progress) {
		mTargetProgress = Math.max(0f, Math.min(1f, progress));
		// Without this stamp the first frame would measure its step from the last frame of an
		// earlier animation and could jump straight to the target.
		mLastTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public void setSpinSpeed(float spinSpeed) {
		mSpinSpeed = spinSpeed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mRimPaint.getStrokeWidth() / 2;
		// The rect is inset by half the stroke, so a stroke drawn centred on the oval stays inside
		// the padding.
		mBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		if (mProgress != mTargetProgress) {
			long now = SystemClock.uptimeMillis();
			// Example: at speed 0.5, a 16 ms frame moves 0.008, so going from 0 to 1 takes 2
			// seconds.
			float step = (now - mLastTime) / 1000f * mSpinSpeed;
			mLastTime = now;
			// min and max stop the value at the target instead of passing it, and redrawing stops
			// once the two are equal.
			mProgress = mProgress < mTargetProgress ? Math.min(mTargetProgress, mProgress + step)
					: Math.max(mTargetProgress, mProgress - step);
			postInvalidateOnAnimation();
		}
		// Angle -90 is the top, since canvas angles start at three o'clock and grow clockwise.
		canvas.drawArc(mBounds, -90, mProgress * 360, false, mBarPaint);
	}
}
