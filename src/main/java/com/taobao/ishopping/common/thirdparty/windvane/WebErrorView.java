/*
 * Full-size placeholder shown when a network load fails. Each of the three constructors runs the
 * same init, so the view looks the same whether it is built in code or inflated from XML. init
 * paints a light grey background and centers one ISErrorView that carries the network-failure
 * message.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.view.ISErrorView;

public class WebErrorView extends RelativeLayout {
    public WebErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebErrorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The 0xff alpha makes the background opaque, so nothing behind the view shows through.
        setBackgroundColor(0xfff5f5f5);
        ISErrorView errorView = new ISErrorView.Builder(context)
                .message(R.string.guang_common_error_network_fail)
                .build();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(errorView, lp);
    }
}
