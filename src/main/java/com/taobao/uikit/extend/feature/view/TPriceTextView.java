/*
 * Formats a price into the resource string uik_price_format and shows the result as the view's
 * text; a null string shows empty text.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.R;
import com.taobao.uikit.feature.view.TTextView;

/**
 * Shows a price: the currency sign, then the amount.
 */
public class TPriceTextView extends TTextView {

    public TPriceTextView(Context context) {
        super(context);
    }

    public TPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPrice(String price) {
        setText(price == null ? "" : getContext().getString(R.string.uik_price_format, price));
    }

    public void setPrice(double price) {
        // Locale.US fixes the decimal separator to a dot whatever the device locale, and %.2f
        // rounds to two places, e.g. 12.5 becomes "12.50" and 3.456 becomes "3.46".
        setPrice(String.format(java.util.Locale.US, "%.2f", price));
    }
}
