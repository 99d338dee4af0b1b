/*
 * Binds a banner row's text views inside a supplied layout, tints three of them with the current
 * style color, and sends any tap on the whole row to the main view's naviToRecommend. The
 * presenter fills the title, text, sub-text and navigation text through the setters. mMainView
 * comes from the base class and must be set through setMainView before taps do anything.
 */
package com.taobao.tao.sku.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.sku.R;
import com.taobao.tao.sku.presenter.banner.IBannerPresenter;
import com.taobao.tao.sku.util.SkuUtils;
import com.taobao.tao.sku.view.base.BaseSkuView;

public class BannerView extends BaseSkuView<IBannerPresenter> implements IBannerView {

    private Context mContext;
    private View mRootView;
    private TextView mTvBannerTitle;
    private TextView mTvBannerText;
    private TextView mTvBannerSubText;
    private TextView mTvNaviText;
    private TextView mIcRight;

    public BannerView(Context context, RelativeLayout bannerLayout) {
        mContext = context;
        mRootView = bannerLayout;
        mTvBannerTitle = (TextView) mRootView.findViewById(R.id.tv_taosku_banner_title);
        mTvBannerText = (TextView) mRootView.findViewById(R.id.tv_taosku_banner_text);
        mTvBannerSubText = (TextView) mRootView.findViewById(R.id.tv_taosku_banner_subtext);
        mTvNaviText = (TextView) mRootView.findViewById(R.id.btn_taosku_banner_navi_text);
        mIcRight = (TextView) mRootView.findViewById(R.id.titv_taosku_banner_right);
        // The listener sits on the root layout, so the whole banner is the tap target; while no
        // main view is set, a tap is ignored.
        mRootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mMainView != null) {
                    mMainView.naviToRecommend();
                }
            }
        });
        // Applied once at construction; the title and sub-text keep whatever color the layout
        // gives them.
        loadColorStyle();
    }

    private void loadColorStyle() {
        int themeColor = SkuUtils.getCurrentStyleColor(mContext);
        mTvNaviText.setTextColor(themeColor);
        mIcRight.setTextColor(themeColor);
        mTvBannerText.setTextColor(themeColor);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void setBannerNaviText(String navText) {
        if (mTvNaviText != null) {
            mTvNaviText.setText(navText);
        }
    }

    @Override
    public void setBannerSubText(String subText) {
        if (mTvBannerSubText != null) {
            mTvBannerSubText.setText(subText);
        }
    }

    @Override
    public void setBannerText(String bannerText) {
        // Title and text visibility are switched together: a null or empty bannerText hides both,
        // so the title is not left showing above an empty body.
        if (mTvBannerSubText != null && !TextUtils.isEmpty(bannerText)) {
            mTvBannerText.setText(bannerText);
            mTvBannerTitle.setVisibility(View.VISIBLE);
            mTvBannerText.setVisibility(View.VISIBLE);
        } else {
            mTvBannerText.setVisibility(View.GONE);
            mTvBannerTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBannerTitle(String title) {
        if (mTvBannerTitle != null) {
            mTvBannerTitle.setText(title);
        }
    }
}
