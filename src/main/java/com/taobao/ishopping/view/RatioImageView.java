/*
 * An ImageView whose measured size keeps a set ratio: in HORIZONTAL mode the height follows the
 * width, and in VERTICAL mode the width follows the height. The ratio and orientation come from
 * XML attributes or from the setters. onMeasure applies them after the normal measure pass.
 */
package com.taobao.ishopping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.ishopping.R;

@SuppressLint("AppCompatCustomView")
public class RatioImageView extends ImageView {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final float DEFAULT_RATIO = 0.5f;

	//decide ratio, Horizontal height = width * ratio  , Vertical  width = height * ratio
	private float mRatio = DEFAULT_RATIO;
	/**
	 * Holds HORIZONTAL or VERTICAL; onMeasure compares it with those two values only.
	 */
	private int mOrientation = HORIZONTAL;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = null;
		try {
			mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InteractRatioImageView);
			// Index 0 is read as the ratio and index 1 as the orientation; a missing value falls
			// back to 0.5 or HORIZONTAL.
			mRatio = mTypedArray.getFloat(0, DEFAULT_RATIO);
			mOrientation = mTypedArray.getInt(1, HORIZONTAL);
		} finally {
			mTypedArray.recycle();
		}
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// A zero or negative ratio keeps the size that super.onMeasure chose.
		if (mRatio <= 0) {
			return;
		}

		int width = 0;
		int height = 0;

		if (mOrientation == HORIZONTAL) {
			// Takes the spec's size whatever its mode; a width of 400 px at ratio 0.5 measures
			// 400×200.
			width = MeasureSpec.getSize(widthMeasureSpec);
			height = (int) (width * mRatio);
		} else if (mOrientation == VERTICAL) {
			height = MeasureSpec.getSize(heightMeasureSpec);
			width = (int) (height * mRatio);
		}

		// An orientation other than 0 or 1 reaches this line with 0×0.
		setMeasuredDimension(width, height);
	}

	public float getRatio() {
		return mRatio;
	}

	public void setRatio(float ratio) {
		mRatio = ratio;
		// Asks for a new layout so the new ratio is used in the next measure.
		requestLayout();
	}

	public int getOrientation() {
		return mOrientation;
	}

	/**
	 * No layout is requested here, so the new orientation only takes effect on the next measure
	 * pass.
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
}
