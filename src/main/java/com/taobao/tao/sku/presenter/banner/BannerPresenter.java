/*
 * Shows or hides the SKU banner and, when shown, fills its main, sub and navigation text from the
 * model's current SKU item. It reads the model and display settings stored by the base class. The
 * banner is hidden when the model or item is missing, when the display settings turn the banner
 * off, or when the tip or button text is empty.
 */
package com.taobao.tao.sku.presenter.banner;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.node.SkuCoreNode;
import com.taobao.tao.sku.entity.dto.DisplayDTO;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.view.banner.BannerView;
import com.taobao.tao.sku.view.banner.IBannerView;

public class BannerPresenter extends BasePresenter implements IBannerPresenter {
    IBannerView mView;
    public BannerPresenter(BannerView bannerView) {
        mView = bannerView;
    }

    @Override
    public void setDisplayDTO(DisplayDTO displayDTO) {
        super.setDisplayDTO(displayDTO);
        // A null DTO triggers no refresh, so the view keeps its earlier state.
        if(mDisplayDTO != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if(mView == null) {
            return;
        }
        if(mSkuModel == null) {
            mView.hideView(true);
            return;
        }
        // A null DTO counts as allowing the banner, so only an explicit false hides it here.
        if(mDisplayDTO != null && !mDisplayDTO.showBanner) {
            mView.hideView(true);
            return;
        }
        SkuCoreNode.SkuItem skuItem = mSkuModel.getSkuItem();
        if(skuItem == null) {
            mView.hideView(true);
            return;
        }
        else {
            // The view is unhidden before the text check, so an item with an empty tip or button
            // text is briefly shown and then hidden again.
            mView.hideView(false);
        }
        if((TextUtils.isEmpty(skuItem.recommendTip) || TextUtils.isEmpty(skuItem.buttonText))) {
            mView.hideView(true);
            return;
        }
        // recommendSize is not checked, so the main text can be empty while the banner is visible.
        mView.setBannerText(skuItem.recommendSize);
        mView.setBannerSubText(skuItem.recommendTip);
        mView.setBannerNaviText(skuItem.buttonText);
    }

}
