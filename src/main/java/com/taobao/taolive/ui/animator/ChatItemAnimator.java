package com.taobao.taolive.ui.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

/**
 * Item animator that animates only additions. Removes, moves and changes return false, so they are
 * applied at once; every item is reported finished at once, so the list can recycle its holder.
 */
public class ChatItemAnimator extends SimpleItemAnimator {

	private AnimatorSet mAnimationAdd = new AnimatorSet();

	private Animator.AnimatorListener mListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			dispatchAnimationsFinished();
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	};

	public ChatItemAnimator() {
		// Each add plays a copy of this AnimatorSet, so this interpolator, the 300 ms duration and
		// the listener apply to all of them.
		mAnimationAdd.setInterpolator(new FastOutSlowInInterpolator());
		mAnimationAdd.setDuration(300);
		mAnimationAdd.addListener(mListener);
	}

	@Override
	public void runPendingAnimations() {

	}

	@Override
	public boolean animateRemove(RecyclerView.ViewHolder holder) {
		dispatchRemoveFinished(holder);
		return false;
	}

	@Override
	public boolean animateAdd(RecyclerView.ViewHolder holder) {
		View v = holder.itemView;
		// Animates the item's parent, not the item. The list starts shifted down by the new row's
		// measured height and slides back to 0.
		AnimatorSet animationAdd = mAnimationAdd.clone();
		animationAdd.playTogether(ObjectAnimator.ofFloat(v.getParent(), "translationY", v.getMeasuredHeight(), 0));
		animationAdd.start();
		dispatchAddFinished(holder);
		// Returning false asks for no later runPendingAnimations call.
		return false;
	}

	@Override
	public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
		dispatchMoveFinished(holder);
		return false;
	}

	@Override
	public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
		dispatchChangeFinished(oldHolder, true);
		if (newHolder != oldHolder) {
			dispatchChangeFinished(newHolder, false);
		}
		return false;
	}

	@Override
	public void endAnimation(RecyclerView.ViewHolder item) {
	}

	@Override
	public void endAnimations() {
	}

	@Override
	public boolean isRunning() {
		return false;
	}
}
