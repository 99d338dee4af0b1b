/*
 * An image view that fixes the relation between its width and height during measurement. The ratio
 * and orientation come from XML attributes or from the setters. onMeasure first lets the
 * superclass measure, then keeps one side's spec size and scales the other side by the ratio.
 * setRatio requests a new layout; setOrientation does not, so an orientation change applies at the
 * next measure pass.
 */
package com.taobao.ishopping.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.taobao.ishopping.minicommon.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class RatioImageView extends TUrlImageView {

    /**
     * 默认ratio比率
     */
    public static final float DEFAULT_RATIO = 0.5f;
    /**
     * HORIZONTAL keeps the width and derives the height; VERTICAL keeps the height and derives the
     * width.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * 宽高比
     */
    private float mRatio = DEFAULT_RATIO;
    /**
     * 指定宽度不变，通过ratio计算新的height，还是height不变通过ratio计算新的宽度
     */
    private int mOrientation = HORIZONTAL;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = null;
        try {
            mTypedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.InteractRatioImageView);
            // Missing attributes fall back to a ratio of 0.5 and HORIZONTAL.
            mRatio = mTypedArray.getFloat(R.styleable.InteractRatioImageView_interact_ratio, DEFAULT_RATIO);
            mOrientation = mTypedArray.getInt(R.styleable.InteractRatioImageView_interact_orientation, HORIZONTAL);
        } finally {
            if (mTypedArray != null) {
                mTypedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or less keeps the superclass's measured size unchanged.
        if (mRatio <= 0) {
            return;
        }
        // An orientation other than HORIZONTAL or VERTICAL leaves both sizes at 0, so the view
        // measures 0×0.
        int newWidth = 0;
        int newHeight = 0;
        if (mOrientation == HORIZONTAL) {
            // The spec size is used whatever its mode, so an AT_MOST bound counts as the width.
            // For example, a width of 400 with ratio 0.5 gives a height of 200.
            newWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The cast truncates, so a width of 333 at ratio 0.5 gives 166, not 167.
            newHeight = (int) (newWidth * mRatio);
        } else if (mOrientation == VERTICAL) {
            newHeight = MeasureSpec.getSize(heightMeasureSpec);
            // For example, a height of 300 at ratio 0.5 gives a width of 150.
            newWidth = (int) (newHeight * mRatio);
        }
        setMeasuredDimension(newWidth, newHeight);
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float mRatio) {
        this.mRatio = mRatio;
        // This forces a new measure pass so the new ratio takes effect.
        requestLayout();
    }

    /**
     * Gets the value of mOrientation
     *
     * @return the value of mOrientation
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Sets the mOrientation value
     *
     * @param mOrientation the mOrientation new value
     */
    public void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

}
