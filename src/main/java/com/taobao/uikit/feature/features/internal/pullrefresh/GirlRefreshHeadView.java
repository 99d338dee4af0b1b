/*
 * Provides a pull-to-refresh header. It inflates the ui_pull_to_refresh layout and adds it as its
 * only child. It exposes the default and refreshing images as public fields, with the refreshing
 * image hidden at first, so callers switch between the two states by changing their visibility.
 * The constructor that takes a height uses it for the child; the attribute-set constructors use
 * wrap content.
 */
package com.taobao.uikit.feature.features.internal.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.uikit.R;

public class GirlRefreshHeadView extends LinearLayout{
    public ImageView mDefaultImg;
    public ImageView mRefreshImg;
    
    private Context mContext;
    private int     mHeight;
    
    public GirlRefreshHeadView(Context context, int replaceHeight) {
        super(context);
        mContext = context;
        mHeight  = replaceHeight;
        // initView reads mContext and mHeight, so both must be assigned before it runs.
        initView();
    }
    
    public GirlRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHeight  = LayoutParams.WRAP_CONTENT;
        initView();
    }
    
    public GirlRefreshHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mHeight  = LayoutParams.WRAP_CONTENT;
        initView();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    void initView() {
        // Inflated without a parent, so the layout's root params are dropped and addView supplies
        // the size instead.
        ViewGroup mWrapperView = (ViewGroup) View.inflate(mContext, R.layout.ui_pull_to_refresh, null);
        mDefaultImg = (ImageView) mWrapperView.findViewById(R.id.default_img);
        mRefreshImg = (ImageView) mWrapperView.findViewById(R.id.refreshing_img);
        mRefreshImg.setVisibility(GONE);
        // Full width, with mHeight as the height; the attribute-set constructors use wrap content.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
        addView(mWrapperView, layoutParams);
    }

}
