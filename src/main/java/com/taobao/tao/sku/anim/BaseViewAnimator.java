/*
 * Builds a new AnimatorSet for the target View on each animate() call. The subclass's prepare
 * fills the set, then the stored duration, optional interpolator and queued listeners are applied
 * and the set is started. isRunning and cancel act on the set from the latest call, or on an empty
 * unstarted set before the first one.
 */
package com.taobao.tao.sku.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 对一个 View 播放的属性动画，子类在 prepare 中向 getAnimatorAgent() 加入具体动画。
 * 加入的监听者只作用于下一次 animate()。
 */
public abstract class BaseViewAnimator {

    /**
     * Replaced on every animate(). Subclasses reach it through getAnimatorAgent, so it is only
     * valid to fill during prepare.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private final List<Animator.AnimatorListener> mListeners = new ArrayList<Animator.AnimatorListener>();
    /**
     * Milliseconds, as taken by AnimatorSet.setDuration.
     */
    private long mDuration = 300;
    private Interpolator mInterpolator;
    private View mTarget;

    protected abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    public BaseViewAnimator setTarget(View target) {
        mTarget = target;
        return this;
    }

    public BaseViewAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        return this;
    }

    public void animate() {
        // With no target, nothing is built and any queued listeners stay queued for a later call.
        if (mTarget == null) {
            return;
        }
        // A fresh set keeps animators added by an earlier prepare from playing again. It must be
        // created before prepare, which adds to whatever getAnimatorAgent returns.
        mAnimatorSet = new AnimatorSet();
        prepare(mTarget);
        mAnimatorSet.setDuration(mDuration);
        if (mInterpolator != null) {
            mAnimatorSet.setInterpolator(mInterpolator);
        }
        for (Animator.AnimatorListener listener : mListeners) {
            mAnimatorSet.addListener(listener);
        }
        mListeners.clear();
        mAnimatorSet.start();
    }

    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }
}
