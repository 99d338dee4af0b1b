/*
 * Builds a pull-to-refresh header by inflating one layout and adding it as its only child. It
 * exposes a default image and a refreshing image, with the refreshing image hidden at first. The
 * header's height comes from the constructor: content-wrapping, or a value the caller passes.
 */
package com.taobao.ishopping.common.widget.guangrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.ishopping.common.R;

public class GirlRefreshHeadView extends LinearLayout {

    private Context mContext;
    /**
     * Read by initView as the child's height, so every constructor must assign it before calling
     * initView.
     */
    private int mHeight;

    /**
     * These are public so other code can swap which image is visible.
     */
    public ImageView mDefaultImg;
    public ImageView mRefreshImg;

    public GirlRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        initView();
    }

    public GirlRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        initView();
    }

    /**
     * The given height goes into the child's layout params, in pixels; for example, 120 gives a
     * 120-pixel header.
     */
    public GirlRefreshHeadView(Context context, int height) {
        super(context);
        mContext = context;
        mHeight = height;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    void initView() {
        // Inflating with a null root drops the XML root's layout params, so only the params given
        // to addView apply.
        ViewGroup refreshView = (ViewGroup) View.inflate(mContext, R.layout.common_ui_pull_to_refresh, null);

        mDefaultImg = (ImageView) refreshView.findViewById(R.id.default_img);
        mRefreshImg = (ImageView) refreshView.findViewById(R.id.refreshing_img);
        // Hiding this image means only the default image shows until other code switches them.
        mRefreshImg.setVisibility(View.GONE);

        // Under the two attribute constructors the layout wraps its content; width always fills
        // the parent.
        addView(refreshView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
    }

}
