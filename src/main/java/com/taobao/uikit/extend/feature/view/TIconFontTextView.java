/*
 * Gives a text view the typeface returned by IconFontUtils.refer(this), once during construction
 * and again each time the view is attached to a window. IconFontUtils.unRefer(this) is called on
 * detach, so refer and unRefer calls follow the view's attach and detach cycle. When refer returns
 * null, the typeface the view already had is kept.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.taobao.uikit.extend.utils.IconFontUtils;
import com.taobao.uikit.feature.view.TTextView;

/**
 * Text view that draws its text in the kit's icon font (assets/uik_iconfont.ttf).
 */
public class TIconFontTextView extends TTextView {

    public TIconFontTextView(Context context) {
        this(context, null);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIconFont();
    }

    /**
     * The null check means a failed lookup never clears the typeface, so the view falls back to
     * the normal text font.
     */
    private void applyIconFont() {
        Typeface iconfont = IconFontUtils.refer(this);
        if (iconfont != null) {
            setTypeface(iconfont);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyIconFont();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IconFontUtils.unRefer(this);
    }
}
