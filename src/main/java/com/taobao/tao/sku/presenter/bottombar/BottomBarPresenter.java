/*
 * Builds the bottom bar's button state, texts and backgrounds and passes it to the view, and gates
 * buy, cart and confirm actions on a complete SKU selection. Each change to display settings or
 * style, and each data refresh, rebuilds a fresh BottomBarStyleVO from the model and the stored
 * settings. Button texts come from the model's trade node, are overridden by non-empty display
 * texts, and fall back to fixed labels. Buy and cart clicks first log a tracking event and then
 * navigate only if the selection check passes; that check shows an error message when it fails.
 */
package com.taobao.tao.sku.presenter.bottombar;

import android.text.TextUtils;

import com.taobao.android.detail.protocol.model.constant.TrackType;
import com.taobao.tao.sku.entity.bean.BottomBarStyleVO;
import com.taobao.tao.sku.entity.dto.DisplayDTO;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.util.TrackUtils;
import com.taobao.tao.sku.view.bottombar.IBottomBarView;

public class BottomBarPresenter extends BasePresenter implements IBottomBarPresenter {
    private IBottomBarView mView;
    /**
     * Holds the last non-empty style; an empty or null value never clears it.
     */
    public String mBottomBarStyle;
    public BottomBarPresenter(IBottomBarView view) {
        mView = view;
    }

    @Override
    public void setDisplayDTO(DisplayDTO displayDTO) {
        super.setDisplayDTO(displayDTO);
        // The bar is rebuilt even when the DTO is null, using the model alone.
        if(displayDTO != null && !TextUtils.isEmpty(displayDTO.bottomBarStyle)) {
            mBottomBarStyle = displayDTO.bottomBarStyle;
        }
        updateBottomBarStyle();
    }

    @Override
    public void onBottomBarStyleChanged(String bottomBarStyle) {
        if(!TextUtils.isEmpty(bottomBarStyle)) {
            mBottomBarStyle = bottomBarStyle;
        }
        updateBottomBarStyle();
    }

    @Override
    public void notifyDataSetChanged() {
        updateBottomBarStyle();
    }

    private void updateBottomBarStyle() {
        if(mView != null) {
            BottomBarStyleVO bottomBarStyleVO = new BottomBarStyleVO();
            // With no model, both buttons are treated as supported.
            bottomBarStyleVO.buySupport = mSkuModel == null || mSkuModel.buyEnable();
            bottomBarStyleVO.cartSupport = mSkuModel == null || mSkuModel.cartEnable();
            // Trade node texts are the base; non-empty DTO texts below replace them.
            if(mSkuModel != null  && mSkuModel.getTradeNode() != null) {
                bottomBarStyleVO.buyText = mSkuModel.getTradeNode().buyText;
                bottomBarStyleVO.cartText = mSkuModel.getTradeNode().cartText;
            }
            if(mDisplayDTO != null) {
                if (!TextUtils.isEmpty(mDisplayDTO.buyText)) {
                    bottomBarStyleVO.buyText = mDisplayDTO.buyText;
                }
                if (!TextUtils.isEmpty(mDisplayDTO.cartText)) {
                    bottomBarStyleVO.cartText = mDisplayDTO.cartText;
                }
                if (!TextUtils.isEmpty(mDisplayDTO.confirmText)) {
                    bottomBarStyleVO.confirmText = mDisplayDTO.confirmText;
                }
                // Backgrounds are copied as they are, null included, unlike the texts, which are
                // only taken when non-empty.
                bottomBarStyleVO.buyBtnBg = mDisplayDTO.buyBtnBg;
                bottomBarStyleVO.cartBtnBg = mDisplayDTO.cartBtnBg;
                bottomBarStyleVO.confirmBtnBg = mDisplayDTO.confirmBtnBg;
            }
            // The fixed labels apply only when neither the trade node nor the DTO gave a text,
            // e.g. an empty buyText in both.
            if(TextUtils.isEmpty(bottomBarStyleVO.buyText)) {
                bottomBarStyleVO.buyText = "立即购买";
            }
            if(TextUtils.isEmpty(bottomBarStyleVO.cartText)) {
                bottomBarStyleVO.cartText = "加入购物车";
            }
            bottomBarStyleVO.bottomBarStyle = mBottomBarStyle;
            mView.setBottomBarStyle(bottomBarStyleVO);
        }
    }

    @Override
    public void onBuyBtnClicked() {
        if(mSkuModel != null && mView != null) {
            String itemId = mSkuModel.getItemId();
            // The click is logged before the completeness check, so blocked clicks are tracked
            // too.
            TrackUtils.ctrlClicked(TrackType.BUTTON, "Buy", "item_id=" + itemId);
            if(checkHasSkuComplete()) {
                mView.navi2buy();
            }
        }
    }

    @Override
    public void onCartBtnClicked() {
        if(mSkuModel != null && mView != null) {
            String itemId = mSkuModel.getItemId();
            TrackUtils.ctrlClicked(TrackType.BUTTON, "AddToCart", "item_id=" + itemId);
            if(checkHasSkuComplete()) {
                mView.navi2cart();
            }
        }
    }

    /**
     * Checks properties, then services, then extension components, and the first one that is
     * incomplete shows its message and returns false. With no view or model, it returns false
     * without any message.
     */
    private boolean checkHasSkuComplete() {
        boolean bFlag = false;
        if(mView != null && mSkuModel != null) {
            if(!mSkuModel.isSkuPropComplete()) {
                mView.showCommonError("请选择商品属性");
            }
            else if(!mSkuModel.isServiceComplete()) {
                mView.showCommonError("请选择商品服务");
            }
            else if(!mSkuModel.isExtComponentComplete()) {
                mView.showCommonError("请选择相关套餐");
            }
            else {
                bFlag = true;
            }
        }
        return bFlag;
    }

    @Override
    public void onConfirmBtnClicked() {
        // checkHasSkuComplete returns false when mView is null, so finishSku is reached only with
        // a view present.
        if(checkHasSkuComplete()) {
            mView.finishSku();
        }
    }

}
