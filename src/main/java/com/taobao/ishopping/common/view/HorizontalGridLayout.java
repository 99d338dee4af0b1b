/*
 * Lays out adapter-supplied views in one row of equal-width cells, each as tall as the cell width
 * times a ratio. onMeasure works out the cell width from the measured width, column count and
 * spacing. It creates missing children through the adapter or rebinds existing ones, hides surplus
 * children, and hides the whole view when the adapter is empty; setAdapter undoes that hiding.
 * onLayout repeats the cell-width calculation and places at most numColumns children left to
 * right.
 */
package com.taobao.ishopping.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.ishopping.minicommon.R;

import java.util.List;

public class HorizontalGridLayout extends ViewGroup{
	/**
	 * Becomes true once a listener is registered; after that, onLayout attaches a click handler to
	 * each laid-out cell.
	 */
	private boolean isItemClickable=false;
	private OnItemClickListener onItemClickListener;
	private float mHorizontalSpacing;
	protected int numColumns;
	private float mHorizontalSpacingDip;
	private GridAdapter mGridAdapter;
	/**
	 * Records that onMeasure hid the view for an empty adapter, so setAdapter knows to make it
	 * visible again.
	 */
	private boolean mHiddenForEmpty=false;
	private float mRatio=DEFAULT_RATIO;//size2/size1
	public static final float DEFAULT_RATIO=1;
	public interface OnItemClickListener{
		void onItemClick(int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		isItemClickable=true;
		this.onItemClickListener = onItemClickListener;
	}
	public void setAdapter(GridAdapter adapter) {
		mGridAdapter = adapter;
		if (mHiddenForEmpty) {
			mHiddenForEmpty = false;
			setVisibility(View.VISIBLE);
		}
		requestLayout();
	}

	public interface GridAdapter {

		int getCount();

		/**
		 * convertView is null when the layout needs a new child, and the existing child when it is
		 * only rebinding that position.
		 */
		View getView(int position, View convertView);

	}
	/**
	 *  使用方法：
	 *   
	 *   1.新建一个类继承AbsGridAdapter 或者直接用 new GridAdapter
	 *   2.假设新建类的名字为 ZGridAdapter
	 *   3.在代码中写HorizontalGridLayout.setAdapter（new ZGridAdapter（.....））
	 */
	public  static abstract class AbsGridAdapter<T> implements GridAdapter {
		/**
		 * Subclasses get the context, the list and an inflater made from that context, and only
		 * need to supply getView; getCount is the list size.
		 */
		protected Context context;
		protected List<T> list;
		protected LayoutInflater inflater;
		public AbsGridAdapter(Context context, List<T> list) {
			super();
			this.context = context;
			this.list = list;
			inflater=LayoutInflater.from(context);
		}

	

		@Override
		public int getCount() {
			return list.size();
		}

		

	}

	public HorizontalGridLayout(Context context) {
		this(context, null);
	}

	public HorizontalGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	
	}

	private void init(Context context,AttributeSet attrs) {
		// Defaults are 4 columns, a spacing of 4 pixels and a ratio of 1.
		TypedArray mTypedArray=context.obtainStyledAttributes(attrs, R.styleable.guang_HorizontalGridLayout);
		// Initiate with a default but allow xml to change
		numColumns = mTypedArray.getInt(
				R.styleable.guang_HorizontalGridLayout_numColumns, 4);
		mHorizontalSpacing = mTypedArray.getDimension(
				R.styleable.guang_HorizontalGridLayout_HorizontalSpacing, 4);
		mRatio=mTypedArray.getFloat(R.styleable.guang_HorizontalGridLayout_ratio, DEFAULT_RATIO);
		mTypedArray.recycle();
		// onMeasure uses mHorizontalSpacing and onLayout uses this value; both hold the same pixels.
		mHorizontalSpacingDip=mHorizontalSpacing;
	}

	/**
	 * Both the measuring spacing and the spacing used by onLayout change.
	 */
	public void setmHorizontalSpacing(float mHorizontalSpacing) {
		this.mHorizontalSpacing = mHorizontalSpacing;
		this.mHorizontalSpacingDip = mHorizontalSpacing;
		requestLayout();
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		requestLayout();
	}

	public int getNumColumns() {
		return numColumns;
	}

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new ViewGroup.MarginLayoutParams(getContext(), attrs);
	}

	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new ViewGroup.MarginLayoutParams(p);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int mMeasuredWidth = getMeasuredWidth();
		// The cast covers only the float subtraction, then integer division follows. For example,
		// width 1000, 4 columns and spacing 8 give (1000 - 24) / 4 = 244.
		final int measureItemWidth = (int) (mMeasuredWidth - (numColumns - 1)
				* mHorizontalSpacing)
				/ numColumns;

		// The height asked for is one row, the cell width times the ratio; with ratio 1 and width
		// 244 that is 244.
		setMeasuredDimension(getDefaultSize(mMeasuredWidth, widthMeasureSpec),
				getDefaultSize((int) (measureItemWidth*mRatio), heightMeasureSpec));
		if (mGridAdapter != null) {
			int childCount = getChildCount();
			final int actualCount = mGridAdapter.getCount();
			// An empty adapter hides the whole view until a new adapter is set.
			if (actualCount == 0) {
				//隐藏
				mHiddenForEmpty = true;
				setVisibility(View.GONE);
				return;
			}
			// Children beyond the adapter count are kept but hidden, so a shorter adapter reuses
			// the existing views.
			for (int i = actualCount; i < childCount; i++) {
				View childView = getChildAt(i);
				childView.setVisibility(View.GONE);
			}
			for (int i = 0; i < actualCount; i++) {
				View child = getChildAt(i);
				if (null == child) {
					child = mGridAdapter.getView(i, null);
					// LinearLayout.LayoutParams extends MarginLayoutParams, which lets the cast
					// below succeed for children created here.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1);
					addView(child, params);
				} else {
					mGridAdapter.getView(i, child);
				}
				ViewGroup.MarginLayoutParams p = (MarginLayoutParams) child.getLayoutParams();
				int childWidthSpec = 0;
				int childHeightSpec = 0;
				if (p != null) {
					childWidthSpec += p.leftMargin + p.rightMargin;
					childHeightSpec += p.topMargin + p.bottomMargin;
				}
				
				// A non-negative size makes getChildMeasureSpec return an exact spec, so each
				// child gets exactly the cell width and cell height.
				child.measure(
						getChildMeasureSpec(
								widthMeasureSpec,
								child.getPaddingLeft()
										+ child.getPaddingRight()
										+ childWidthSpec, measureItemWidth),
						getChildMeasureSpec(widthMeasureSpec, child
								.getPaddingTop()
								+ child.getPaddingBottom()
								+ childHeightSpec, (int) (measureItemWidth*mRatio)));
				
				// Makes visible again any child that an earlier, shorter adapter had hidden.
				child.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int mMeasuredWidth = getMeasuredWidth();
		
		final int measureItemWidth = (int) (mMeasuredWidth - (numColumns - 1)
				* mHorizontalSpacingDip)
				/ numColumns;
		final int childCounts;
		// Only one row is ever placed; children past numColumns are not given positions.
		if (getChildCount() > numColumns) {
			childCounts = numColumns;
		} else {
			childCounts = getChildCount();
		}
		int paddingLeft = 0;
		for (int i = 0; i < childCounts; i++) {
			final View childView = getChildAt(i);
			childView.layout(paddingLeft, 0, paddingLeft + measureItemWidth, (int) (measureItemWidth*mRatio));
			 // The float spacing is truncated when it is added to the int. With a width of 244 and
			 // spacing 8, the left edges are 0, 252, 504 and 756.
			 paddingLeft += measureItemWidth + mHorizontalSpacingDip;
			final int position=i;
			if(isItemClickable){
				// A listener is rebound on every layout pass with the child's index; cells laid
				// out before any listener was registered get none.
				childView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(position);
						}
					}
				});
			}
		}
	}

	public float getRatio() {
		return mRatio;
	}

	/**
	 *  @param ratio Height/Width
	 */
	public void setRatio(float ratio) {
		// The new ratio sets the cell height on the next measure.
		this.mRatio = ratio;
		requestLayout();
	}



}
