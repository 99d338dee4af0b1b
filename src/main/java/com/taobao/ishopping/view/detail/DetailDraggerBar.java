/*
 * A bar that plays a paired animation: it flips the icon around its X axis and fades in a light
 * translucent background. showUp runs both animators forward and showDown plays them backward.
 * Both animators are built once in init, after the layout is inflated and the icon view is bound.
 */
package com.taobao.ishopping.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.ishopping.R;
import com.taobao.ishopping.view.iconify.IconTextView;

/**
 * <p/>
 * items之下的dragBar组件
 */
public class DetailDraggerBar extends LinearLayout {

    @Bind(R.id.tv_drag_bar)
    IconTextView tvDragBar;

    private ObjectAnimator mRotationAnimator;
    private ObjectAnimator mAlphaAnimator;

    public DetailDraggerBar(Context context) {
        super(context);
        init();
    }

    public DetailDraggerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailDraggerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_info_dragbar, this);
        ButterKnife.bind(this);
        // The tvDragBar target exists only after ButterKnife.bind, so the animators must be
        // created after it. 0 to 180 degrees turns the icon upside down in 150 ms.
        mRotationAnimator = ObjectAnimator.ofFloat(tvDragBar, "rotationX", 0, 180).setDuration(150);
        mRotationAnimator.setInterpolator(new DecelerateInterpolator());

        // ArgbEvaluator blends each channel separately, so the color fades smoothly from fully
        // transparent to a faint black instead of jumping through unrelated int values.
        mAlphaAnimator = ObjectAnimator.ofInt(this, "backgroundColor", color_0, color_1).setDuration(150);
        mAlphaAnimator.setEvaluator(new ArgbEvaluator());
    }

    private static final int color_0 = 0x00000000;
    private static final int color_1 = 0x1A000000;

    /**
     * Both animators start from their start values, so the bar ends flipped and tinted.
     */
    public void showUp() {
        mRotationAnimator.start();
        mAlphaAnimator.start();
    }

    /**
     * reverse runs each animator back toward rotation 0 and a transparent background.
     */
    public void showDown() {
        mRotationAnimator.reverse();
        mAlphaAnimator.reverse();
    }

}
