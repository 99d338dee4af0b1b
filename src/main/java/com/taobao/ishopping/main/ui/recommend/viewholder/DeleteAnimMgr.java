/*
 * Tracks the one list row whose delete overlay is showing, in static fields shared by every
 * caller. startAnim first hides any earlier overlay through resetAnim, then records the new
 * position. It fades in the label while scaling the background over 200 ms. resetAnim hides the
 * overlay, restores the label's text, colour, background and alpha, and drops both view
 * references. A stored position of 0 counts as no overlay being tracked.
 */
package com.taobao.ishopping.main.ui.recommend.viewholder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.main.R;

public class DeleteAnimMgr {

	private static View animBg = null;
	private static TextView animLabel = null;

	private static int animPos;

	public void initAnim() {
	}

	/**
	 * Calling this again with the position already tracked returns at once, so a repeated long
	 * press on the same row does not restart the animation.
	 */
	public static void startAnim(View bg, TextView label, int position) {
		// judge if same

		// same... do nothing
		if (animPos == position) {
			return;
		}

		// not same.. reset pre-animing one

		resetAnim(-1);

		animPos = position;

		// start new one
		animBg = bg;
		animLabel = label;

		animBg.setVisibility(View.VISIBLE);

		ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(animBg, "scaleX",
				0, 500);

		ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(animBg, "scaleY",
				0, 500);

		animLabel.setVisibility(View.VISIBLE);
		ObjectAnimator labelAnim = ObjectAnimator.ofFloat(animLabel, "alpha",
				0.0f, 1);

		AnimatorSet bougetSet = new AnimatorSet();

		bougetSet.setDuration(200);
		bougetSet.setInterpolator(new LinearInterpolator());
		bougetSet.playTogether(bgScaleXAnim, bgScaleYAnim, labelAnim);

		bougetSet.start();
	}

	public void stopAnim() {
	}

	/**
	 * Callers here pass -1 to clear whatever overlay is tracked. Passing the tracked position
	 * leaves that overlay showing.
	 */
	public static void resetAnim(int position) {

		if (animPos == 0) {
			return;
		}

		// this pos is same ... do not reset current pos,
		if (animPos == position) {
			return;
		}
		animPos = 0;

		if (animBg != null) {
			animBg.setVisibility(View.GONE);
			animBg = null;
		}
		if (animLabel != null) {
			animLabel.setText(IShoppingApplication.getApplication()
					.getResources().getString(R.string.unlike_it));
			animLabel.setTextColor(IShoppingApplication.getApplication()
					.getResources().getColor(R.color.guang_common_text_color_light_black));

			animLabel.setBackgroundResource(R.drawable.delete_label_bg);

			animLabel.setAlpha(0.0f);
			animLabel.setVisibility(View.GONE);
			animLabel = null;
		}
	}
	
	/**
	 * Switches the label to its white disappearing text with no background. resetAnim later
	 * restores the original text, colour and background.
	 */
	public static void deleteClicked(TextView label) {
		label.setBackgroundDrawable(null);
		label.setText(IShoppingApplication.getApplication().getResources().getString(R.string.i_disappearing));
		label.setTextColor(IShoppingApplication.getApplication().getResources().getColor(R.color.white));
	}
}
