/*
 * Slides the target up from one height below its resting place back to translation 0.
 */
package com.taobao.tao.sku.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 从底部滑入
 */
public class SlideInUpAnimator extends BaseViewAnimator {

    @Override
    protected void prepare(View target) {
        // An unlaid-out view reports height 0, so the screen height is used as the starting
        // offset.
        float height = target.getHeight() > 0 ? target.getHeight() : target.getResources().getDisplayMetrics().heightPixels;
        getAnimatorAgent().play(ObjectAnimator.ofFloat(target, "translationY", height, 0));
    }
}
