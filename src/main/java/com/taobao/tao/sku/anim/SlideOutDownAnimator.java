/*
 * Slides the target from translation 0 down by its own height.
 */
package com.taobao.tao.sku.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 向底部滑出
 */
public class SlideOutDownAnimator extends BaseViewAnimator {

    @Override
    protected void prepare(View target) {
        // An unlaid-out view reports height 0, so the screen height is used as the travel
        // distance.
        float height = target.getHeight() > 0 ? target.getHeight() : target.getResources().getDisplayMetrics().heightPixels;
        getAnimatorAgent().play(ObjectAnimator.ofFloat(target, "translationY", 0, height));
    }
}
