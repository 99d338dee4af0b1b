/*
 * A vertical grid item that inflates a base item layout into itself and sets up its picture view.
 * Optional XML attributes choose the placeholder and error images. After the children are drawn,
 * it paints two gray lines along the bottom edge.
 */
package com.taobao.uikit.extend.component.unify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TBGridItemLayout extends LinearLayout {

	/**
	 * One Paint is reused on every draw, and its color is switched between the two lines.
	 */
	private Paint mPaint = new Paint();
	/**
	 * These static colors are shared by all instances.
	 */
	private static int sShadow1 = Color.parseColor("#d9d9d9");
	private static int sShadow2 = Color.parseColor("#e7e7e7");
	
	public TBGridItemLayout(Context context) {
		this(context, null);
	}

	public TBGridItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TBGridItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mPaint.setStrokeWidth(1);
		setOrientation(VERTICAL);
		
		// Zero stands for "attribute not set", so the image keeps its own defaults.
		int placeHoldId = 0;
		int errorId = 0;
		if(null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout, defStyle, 0);
			if(a != null) {
				placeHoldId = a.getResourceId(R.styleable.ItemLayout_uik_place_hold_background, 0);
				errorId = a.getResourceId(R.styleable.ItemLayout_uik_error_background, 0);
				// The TypedArray is recycled once both ids are read.
				a.recycle();
			}
		}
		
		// Because this layout is the root, the inflated views are attached here and the call
		// returns this layout, so the lookup below searches it.
		View child = View.inflate(context, R.layout.uik_grid_base_item, this);
		TUrlImageView image = (TUrlImageView) child.findViewById(R.id.uik_item_pic);
		if(placeHoldId != 0) {
			image.setPlaceHoldImageResId(placeHoldId);
		}
		
		if(errorId != 0) {
			image.setErrorImageResId(errorId);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The lines are drawn after the children, so they sit on top of them.
		super.dispatchDraw(canvas);
		
		// two shadow lines along the bottom edge
		mPaint.setColor(sShadow1);
		// A height of 200 puts the darker line at y=198 and the lighter one at y=199, the last two
		// pixel rows.
		canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2, mPaint);
		mPaint.setColor(sShadow2);
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
	}

}
