/*
 * Feature attached to a RecyclerView that pauses image loading in every TUrlImageView found
 * anywhere in the list's view tree while the list is settling after a fling. Loading resumes when
 * the list enters any other scroll state. A child attach listener resumes newly attached children
 * unless a pause is in force, and mPaused, shared by both listeners, records which state was last
 * applied.
 */
package com.taobao.uikit.extend.feature.features;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Keeps a fling smooth: while the list settles after a fling, the TUrlImageViews in it hold
 * their image loads, and they load again once the list is idle or dragged.
 */
public class SmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> {

    private boolean mPaused;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            boolean pause = newState == RecyclerView.SCROLL_STATE_SETTLING;
            // The tree is walked only when the state crosses into or out of SETTLING. Going from
            // IDLE to DRAGGING leaves pause false, so nothing is done.
            if (pause != mPaused) {
                mPaused = pause;
                apply(recyclerView, pause);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mChildListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Children attached during a pause are left alone here. The walk over all children
            // when settling ends reaches them.
            if (!mPaused) {
                apply(view, false);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    @Override
    protected void onAttached(RecyclerView host) {
        // Removing each listener before adding it keeps a repeated attach from registering it
        // twice.
        host.removeOnScrollListener(mScrollListener);
        host.addOnScrollListener(mScrollListener);
        host.removeOnChildAttachStateChangeListener(mChildListener);
        host.addOnChildAttachStateChangeListener(mChildListener);
    }

    private static void apply(View view, boolean pause) {
        // The recursion descends through ViewGroups and acts only on TUrlImageViews. Any other
        // leaf view is skipped.
        if (view instanceof TUrlImageView) {
            if (pause) {
                ((TUrlImageView) view).pause();
            } else {
                ((TUrlImageView) view).resume();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), pause);
            }
        }
    }
}
