/*
 * Builds a settings row of two text views side by side: a title on the left taking two thirds of
 * the screen width less 20dp, and a right-aligned tip taking the remaining third, both 48dp tall.
 * The base class measures them and calls childLayout on every layout pass, which centres both
 * vertically. hideTipRight drops the tip and widens the title to the full width.
 */
package com.taobao.tao.sku.widget.richsettingview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.sku.R;

/**
 * 废弃不用
 */
@Deprecated
public class ClassicTextView extends RichSettingsView {
    private TextView contentText;
    private TextView rightTipText;

    /**
     * attrs is a text appearance style resource applied to both views; -1 keeps the 17dp, opaque
     * 0x333333 defaults set below.
     */
    public ClassicTextView(Context context, int attrs, String titleText) {
        super(context, null, R.style.Theme_TextView_SpinnerNormal);

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        contentText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color
                .blue(0x333333)));
        contentText.setMaxLines(2);

        rightTipText = new TextView(context);
        rightTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        rightTipText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color
                .blue(0x333333)));
        rightTipText.setMaxLines(2);
        if (attrs != -1) {
            contentText.setTextAppearance(context, attrs);
            rightTipText.setTextAppearance(context, attrs);
        }
        // The width divides before doubling. With a 1080px screen at density 3 it gives 1080 - 60
        // = 1020, / 3 = 340, * 2 = 680px for the title, and 340px for the tip below; the height is
        // 144px.
        ViewGroup.LayoutParams linear = new LayoutParams((mScreenWidth - (int) (20 * mScreenDensity)) / 3 * 2, (int) (48 * mScreenDensity));
        contentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        contentText.setText(titleText);
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        addView(contentText, linear);

        linear = new LayoutParams((mScreenWidth - (int) (20 * mScreenDensity)) / 3, (int) (48 * mScreenDensity));
        rightTipText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        rightTipText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        addView(rightTipText, linear);
        // Keeps the base row's right arrow from being drawn, since dispatchDraw only draws it when
        // VISIBLE.
        setArrowRightVisibility(View.INVISIBLE);
    }

    public void hideTipRight() {
        rightTipText.setVisibility(View.GONE);
        // These params only take effect after requestLayout re-measures: the title becomes the
        // full width less 20dp, and its height wraps its text.
        ViewGroup.LayoutParams linear = new LayoutParams(mScreenWidth - (int) (20 * mScreenDensity), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        contentText.setText(contentText.getText());
        contentText.setLayoutParams(linear);
        requestLayout();
    }

    @Override
    public void childLayout(int l, int t, int r, int b) {
        int startL = (int) (10 * mScreenDensity);//文字距离左边空隙
        // Both views share this top and the title's measured height, so the tip lines up with the
        // title rather than with its own height.
        int startT = (b - t - contentText.getMeasuredHeight()) / 2;
        contentText.layout(startL, startT, startL + contentText.getMeasuredWidth(), startT + contentText.getMeasuredHeight());
        rightTipText.layout(r - l - mHorizontalPadding - rightTipText.getMeasuredWidth(), startT, r - l - mHorizontalPadding, startT + contentText.getMeasuredHeight());
    }

    public TextView getTextView() {
        return contentText;
    }

    public TextView getRightTipView() {
        return rightTipText;
    }

    @Override
    public int getWishedHeight() {
        return (int) (48 * mScreenDensity);
    }


    public static class ClassicTextData {
        public String titleText;
    }

}
