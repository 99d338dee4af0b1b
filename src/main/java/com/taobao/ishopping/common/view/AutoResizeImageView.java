package com.taobao.ishopping.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.ishopping.common.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Image view that keeps the drawable's aspect ratio. It scales to the width when the width is
 * bounded, otherwise to the height.
 */
public class AutoResizeImageView extends TUrlImageView {
		private boolean scaleToWidth = false;
		private int mDefaultBitmapWidth;
		private int mDefaultBitmapHeight;
		
		public AutoResizeImageView(Context context) {
			super(context);
			init(context, null);
		}
		
		public AutoResizeImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context, attrs);
		}
		
		public AutoResizeImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context, attrs);
		}
		
		private void init(Context context, AttributeSet attrs) {
			// Starting scale type. onMeasure switches to CENTER_CROP the first time it scales to
			// the width, and that setting is never reverted.
			setScaleType(ScaleType.CENTER_INSIDE);
			if (attrs != null) {
				// XML sizes supply the ratio before a drawable is set. Without attrs both stay 0,
				// which leaves measuring to the superclass.
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.guang_AutoResizeImageView, 0, 0);
				mDefaultBitmapWidth = typedArray.getInteger(R.styleable.guang_AutoResizeImageView_defaultBitmapWidth, 0);
				mDefaultBitmapHeight = typedArray.getInteger(R.styleable.guang_AutoResizeImageView_defaultBitmapHeight, 0);
				typedArray.recycle();
			}
		}
		
		@Override
		public void setImageResource(int resId) {
			super.setImageResource(resId);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			
			// Work out whether we should automatically resize to the width, or whether
			// we're being resized to the height
			if (widthMode == MeasureSpec.EXACTLY 
					|| widthMode == MeasureSpec.AT_MOST){
			    // Width mode is either EXACTLY or AT_MOST
			    // Therefore resize ourself based on the width
			    scaleToWidth = true;
			} else if (heightMode == MeasureSpec.EXACTLY 
					|| heightMode == MeasureSpec.AT_MOST){
			    // Height mode is either EXACTLY or AT_MOST
			    // Therefore resize ourself based on the height
			    scaleToWidth = false;
			} else {
			    // Neither width nor height is constrained
			    throw new IllegalStateException("width or height needs to be set to match_parent or a specific dimension");
			}
			
			
			int actualWidth = mDefaultBitmapWidth;
			int actualHeight = mDefaultBitmapHeight;


			final Drawable drawable = getDrawable();
			if (drawable == null) {
				// If no drawable, then use the defaults above
			} else {
				// Otherwise use the drawable's dimensions
				actualWidth = drawable.getIntrinsicWidth();
				actualHeight = drawable.getIntrinsicHeight();
			}

			// A zero on either side gives no ratio, and it would also make the divisions below
			// divide by zero.
			if (actualHeight <= 0 || actualWidth <= 0) {
			    // We can't work out a suitable ratio. Let the default measurement handle it
			    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			    return;
			}

			// For example, a width of 300 with a 400x200 bitmap gives a height of 150.
			int idealHeight = (widthSize * actualHeight) / actualWidth;
			int idealWidth = widthSize;

			if (scaleToWidth) {
			    // A height size of 0 means no bound. For example, a bound of 100 with a 400x200
			    // bitmap clamps to 200x100, keeping the ratio.
			    if (heightSize > 0 && idealHeight > heightSize) {
			        idealHeight = heightSize;
			        idealWidth = (idealHeight * actualWidth) / actualHeight;
			    }
				
				setScaleType(ScaleType.CENTER_CROP);
			    setMeasuredDimension(idealWidth, idealHeight);
				
			} else {
			    // We're resizing to heightSize, so work out how wide we
			    // should be to match that ratio
			    idealWidth = (heightSize * actualWidth) / actualHeight;
			    setMeasuredDimension(idealWidth, heightSize);
			}
		}
	}
