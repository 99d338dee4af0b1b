package com.taobao.interact.publish.ui;

import android.view.View;
import android.widget.TextView;

/**
 * The count bubble of the picker: a text that pops when it changes.
 */
public interface BubbleTextView {

    void setText(CharSequence text, TextView.BufferType type);

    void setText(char[] text, int start, int len);

    void setText(int resid);

    void setText(int resid, TextView.BufferType type);

    void setText(CharSequence text);

    View getWrapperView();

    void setVisibility(int visibility);

    CharSequence getText();
}
