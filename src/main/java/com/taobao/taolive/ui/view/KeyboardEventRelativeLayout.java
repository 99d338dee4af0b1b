/*
 * Infers whether the soft keyboard is open from changes in this layout's height and reports the
 * result to a listener. The first height is kept as the reference. A shrink that starts from that
 * height counts as shown; growing back to exactly that height counts as hidden.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardEventRelativeLayout extends RelativeLayout {

    private OnKeyboardChangedListener mOnKeyboardChangedListener;
    private int mReactHeight;

    public KeyboardEventRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first measured height is the layout height with the keyboard hidden
        if (oldh == 0) {
            mReactHeight = h;
        } else {
            if (h < oldh) {
                // Only a shrink that starts from the reference height fires. For example, 1920 to
                // 1100 reports true, but a later change from 1100 to 1000 reports nothing.
                if (oldh == mReactHeight && mOnKeyboardChangedListener != null) {
                    mOnKeyboardChangedListener.onKeyboadChanged(true);
                }
            }

            if (h > oldh) {
                // Hidden is reported only on a return to exactly the reference height. Growing to
                // a height below it reports nothing.
                if (h == mReactHeight && mOnKeyboardChangedListener != null) {
                    mOnKeyboardChangedListener.onKeyboadChanged(false);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnKeyboardShowListener(OnKeyboardChangedListener onKeyboardShowListener) {
        mOnKeyboardChangedListener = onKeyboardShowListener;
    }

    public interface OnKeyboardChangedListener {
        public void onKeyboadChanged(boolean show);
    }

}
