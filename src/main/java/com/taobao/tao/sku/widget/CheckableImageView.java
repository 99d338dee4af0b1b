/*
 * ImageView that keeps a checked flag and exposes it as android.R.attr.state_checked in its
 * drawable state, so state-list drawables can follow it. setChecked refreshes the drawable state
 * only when the value actually changes, and toggle flips the flag through setChecked. The flag
 * starts false.
 */
package com.taobao.tao.sku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * 可勾选的图片：选中状态通过 state_checked 反映到图片上
 */
public class CheckableImageView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved before the checked state is merged in, because
        // mergeDrawableStates writes into the returned array and needs room for it.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
