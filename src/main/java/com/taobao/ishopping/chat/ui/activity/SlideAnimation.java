/*
 * Animates a layout margin so that a panel slides over the animation's duration. The constructor
 * reads the hidden view's MarginLayoutParams and computes the start and end bottom margins. Each
 * frame in applyTransformation writes an interpolated margin into those params and requests layout
 * on the animated view, and the last frame sets the end value once.
 */
package com.taobao.ishopping.chat.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class SlideAnimation extends Animation{

    private int marginStart;
    private int hidemarginEnd;
    private int marginEnd;
    private ViewGroup.MarginLayoutParams viewToBeHideMarginParams;
    private View viewToBeAnimated;
    private boolean alreadyFinished;

    /**
     * The hidden view must have MarginLayoutParams or the cast fails. The start is its current
     * bottom margin and both end fields are start plus distance; e.g. a margin of 0 and a distance
     * of -300 end at -300.
     */
    public SlideAnimation(View view,View HideView ,int duration ,int distance){
        setDuration (duration);
        viewToBeAnimated = view ;
        viewToBeHideMarginParams = (ViewGroup.MarginLayoutParams ) HideView.getLayoutParams() ;

        marginStart = viewToBeHideMarginParams.bottomMargin ;
        hidemarginEnd = viewToBeHideMarginParams .bottomMargin + distance ;
        marginEnd = viewToBeHideMarginParams .bottomMargin + distance ;


        setInterpolator(new LinearInterpolator());
    }

    public SlideAnimation(Context context , AttributeSet attrs){
        super(context ,attrs );
    }


    @Override
    public void initialize (int width, int height, int parentWidth, int parentHeight) {
        super.initialize (width, height, parentWidth, parentHeight );
    }

    /**
     * With linear interpolation, time 0.5 in that example gives 0 + (int)(-300 * 0.5) = -150. The
     * margin is changed in place on the shared params, so a layout request is needed to show it.
     */
    @Override
    protected void applyTransformation (float interpolatedTime, Transformation t) {
        super.applyTransformation (interpolatedTime, t );
        if (interpolatedTime < 1.0f ) {
            viewToBeHideMarginParams . bottomMargin = marginStart
                    + (int ) ((marginEnd - marginStart ) * interpolatedTime );        // 隐藏区域的移动控制
            viewToBeAnimated. requestLayout(); // 重新布局
        } else if (!alreadyFinished ) {
            viewToBeHideMarginParams . bottomMargin = hidemarginEnd ;
            viewToBeAnimated. requestLayout();
            alreadyFinished = true ;
        }
    }

}
