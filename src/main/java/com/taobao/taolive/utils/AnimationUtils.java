/*
 * Plays the two view animations of the item floating window: a slide-in when it appears, and a
 * shrink, fade and fly toward a target view when it closes. Both are view animations, which move
 * only the drawing, so the close path hides the view at the end to keep it gone.
 */
package com.taobao.taolive.utils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 *
 */
public class AnimationUtils {

    /**
     * 商品浮窗关闭动画
     *
     * @param targetView 目标view
     * @param botton     目标点
     */
    public static void startAuctionCloseAnimation(final View targetView, View botton) {
        // If either view is missing there is no start or end point, so nothing animates.
        if (targetView == null || botton == null) {
            return;
        }
        int[] loc = new int[2];
        int[] loc2 = new int[2];

        // The translate offset is the button's window position minus the view's, e.g. a view at
        // (100, 800) and a button at (40, 1200) move it by (-60, 400).
        targetView.getLocationInWindow(loc);

        botton.getLocationInWindow(loc2);

        // Sharing the set's interpolator (true) lets the single AccelerateInterpolator drive fade,
        // shrink and move together.
        AnimationSet animationSet = new AnimationSet(true);
        //渐变
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        //放大缩小
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0,1, 0, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
        //移动
        TranslateAnimation translateAnimation = new TranslateAnimation(0, loc2[0] - loc[0], 0, loc2[1] - loc[1]);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would snap back in place once the animation ends, because
                // it never actually moved.
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        targetView.startAnimation(animationSet);
    }


    /**
     * 商品浮窗展示动画
     *
     * @param targetView 目标view
     */
    public static void startAuctionShowAnimation(View targetView) {
        // Starts one own width to the left (-1 relative to self) and slides to its laid-out x,
        // with no vertical motion.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setFillAfter(true);//设置动画结束后保持动画状态（控件不会有实际的移动）
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        targetView.startAnimation(animation);
    }

}
