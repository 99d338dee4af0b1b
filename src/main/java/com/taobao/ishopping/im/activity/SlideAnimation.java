/*
 * Animates hideView's bottom margin linearly, from its value at construction to that value plus
 * wantedHeight over the given duration, calling requestLayout on v every frame so the change
 * shows. The final margin is written once when time reaches 1.
 */
package com.taobao.ishopping.im.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class SlideAnimation extends Animation {
    private View viewToBeAnimated;
    private ViewGroup.MarginLayoutParams viewToBeHideMarginParams;
    private int marginStart;
    private int marginEnd;
    private int hidemarginEnd;
    private boolean alreadyFinished;

    /**
     * 提供view动画设置
     *
     * @param v
     * @param duration
     */
    public SlideAnimation(View v, View hideView, int duration, int wantedHeight) {
        this.setDuration (duration);
        viewToBeAnimated = v;
        // The cast throws ClassCastException unless hideView's layout params are
        // MarginLayoutParams.
        viewToBeHideMarginParams = (ViewGroup.MarginLayoutParams) hideView.getLayoutParams ();
        marginStart = viewToBeHideMarginParams.bottomMargin;
        hidemarginEnd = viewToBeHideMarginParams.bottomMargin + wantedHeight;
        marginEnd = viewToBeHideMarginParams.bottomMargin + wantedHeight;
        this.setInterpolator (new LinearInterpolator ());
    }

    public SlideAnimation(Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize (width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation (interpolatedTime, t);
        if (interpolatedTime < 1f) {

            // With a starting margin of 0 and wantedHeight 200, time 0.5 gives a margin of 100;
            // the int cast truncates.
            viewToBeHideMarginParams.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);

            viewToBeAnimated.requestLayout ();
        } else if (!alreadyFinished) {
            // Hide the view
            viewToBeHideMarginParams.bottomMargin = hidemarginEnd;
            viewToBeAnimated.requestLayout ();
            alreadyFinished = true;
        }
    }

}
