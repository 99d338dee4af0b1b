/*
 * Tracks the one list item currently showing a delete animation in static fields, so starting the
 * animation on one position first undoes it on any other. startAnim remembers the item's
 * background and label views and animates them in. resetAnim hides them, restores the label's
 * text, color, background and alpha, and forgets them. deleteClicked restyles a label into its
 * disappearing state.
 */
package com.taobao.ishopping.adapter.viewholder.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;

public class DeleteAnimMgr {
    private static View animBg = null;
    private static TextView animLabel = null;
    // 0 means no item is currently showing the delete animation
    private static int animPos;

    public void initAnim() {
    }

    public static void startAnim(View anim_bg,TextView label, int pos) {
        // Calling startAnim again for the position already shown is ignored, so a running
        // animation is not restarted.
        if (animPos != pos) {
            // Passing -1, which differs from any shown position, makes resetAnim clear whatever
            // item was animated before.
            resetAnim(-1);
            animBg = anim_bg;
            animLabel = label;
            animPos = pos;
            animBg.setVisibility(View.VISIBLE);
            // Over 200 ms the background grows on both axes from 0 to 500 times its size, while
            // the label fades from transparent to opaque.
            ObjectAnimator alphaBg = ObjectAnimator.ofFloat(animBg, "scaleX", 0,500);
            ObjectAnimator alphaBg2 = ObjectAnimator.ofFloat(animBg, "scaleY", 0,500);
            animLabel.setVisibility(View.VISIBLE);
            ObjectAnimator alphaLabel = ObjectAnimator.ofFloat(animLabel, "alpha", 0, 1);

            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(200);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(alphaBg, alphaBg2, alphaLabel);
            animSet.start();
        }
    }

    public void stopAnim() {
    }

    public static void resetAnim(int pos) {
        // Nothing happens when no item is shown, or when pos is the item that is shown, so a
        // caller can pass the current position to keep it.
        if (animPos != 0 && animPos != pos) {
            animPos = 0;
            if (animBg != null) {
                animBg.setVisibility(View.GONE);
                animBg = null;
            }
            if (animLabel != null) {
                animLabel.setText(IShoppingApplication.getGlobalContext().getResources().getString(R.string.unlike_it));
                animLabel.setTextColor(IShoppingApplication.getGlobalContext().getResources().getColor(R.color.text_color_light_black));
                animLabel.setBackgroundResource(R.drawable.delete_label_bg);
                animLabel.setAlpha(0);
                animLabel.setVisibility(View.GONE);
                animLabel = null;
            }
        }
    }

    public static void deleteClicked(TextView tv_delete) {
        tv_delete.setBackgroundDrawable(null);
        tv_delete.setText(IShoppingApplication.getGlobalContext().getResources().getString(R.string.i_disappearing));
        tv_delete.setTextColor(IShoppingApplication.getGlobalContext().getResources().getColor(R.color.white));
    }


}
