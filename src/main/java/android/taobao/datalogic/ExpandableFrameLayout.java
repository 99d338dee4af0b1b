/*
 * Frame layout that can paint a highlight rectangle behind its children while a press is active.
 * The press flag, the paint and the rectangle are all set from outside; dispatchDraw paints the
 * rectangle first and then lets the children draw over it.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableFrameLayout extends FrameLayout {

	private boolean isActionDown = false;
	private Paint mPaint;
	private Rect mSellectRect;
	
	public ExpandableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExpandableFrameLayout(Context context) {
		super(context);
	}
	
	public ExpandableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setSelector(int resid){
		mPaint = new Paint();
		// The int is passed straight to Paint.setColor, which treats it as an ARGB color value.
		mPaint.setColor(resid);
	}
	
	public void setSellectedRect(Rect rect){
		this.mSellectRect = rect;
		// Invalidate so the next draw pass uses the new rectangle.
		invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Painting before super.dispatchDraw puts the highlight under the child views.
		updateSellectRect(canvas);
		super.dispatchDraw(canvas);
	}
	
	public void setActionDown(boolean value){
		this.isActionDown = value;
	}
	
	public void updateSellectRect(Canvas canvas){
		// Drawing needs both the paint from setSelector and a rectangle, so set them before
		// turning the press flag on.
		if(isActionDown){
			canvas.drawRect(mSellectRect, mPaint);
		}
	}
}
