/*
 * Only the measuring differs from SurfaceView: the view is built exactly as its parent class and
 * then sized to a square in onMeasure.
 */
package com.taobao.ishopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView measured square: its height follows its width.
 */
public class SquareSurfaceView extends SurfaceView {

	public SquareSurfaceView(Context context) {
		super(context);
	}

	public SquareSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both sides, so the parent's height limit plays no part; a
		// 300 px width then gives a 300 by 300 view.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
