/*
 * Drives the purchase quantity selector. After setSkuModel, it registers for the model's quantity
 * and SKU-id changes. Button clicks go to the model, which changes the quantity and calls back
 * onBuyNumChanged. A full refresh reads the increment and decrement ability, the quantity, the
 * purchase limit and the unit multiple from the model. It builds a bracketed tip from these and
 * pushes everything to the view, and the public fields keep the last values computed.
 */
package com.taobao.tao.sku.presenter.buynum;

import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.view.buynum.IBuyNumView;

import java.util.List;

public class BuyNumPresenter extends BasePresenter implements NewSkuModel.BuyNumChangedListener, NewSkuModel.SkuIdChangedListener, IBuyNumPresenter {
    public boolean canIncrement;
    public boolean canDecrement;
    public String buyNumText;
    public String buyNumTip;
    private IBuyNumView mView;
    public BuyNumPresenter(IBuyNumView view) {
        mView = view;
    }

    @Override
    public void setSkuModel(NewSkuModel skuModel) {
        super.setSkuModel(skuModel);
        if(mSkuModel != null) {
            mSkuModel.registerBuyNumChangedListener(this);
            mSkuModel.registerSkuIdChangedListener(this);
        }
    }

    @Override
    public void onIncrementBtnClicked() {
        if(mSkuModel != null) {
            boolean bFlag = mSkuModel.incrementBuyNum();
            // The model returns false when the quantity cannot grow, and the view then shows the
            // maximum error; a failed decrement shows nothing.
            if(!bFlag) {
                if(mView != null) {
                    mView.showExceedMaximumError();
                }
            }
        }
    }

    @Override
    public void onDecrementBtnClicked() {
        if(mSkuModel != null) {
            mSkuModel.decrementBuyNum();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // With no view or model, nothing changes, and the view is not hidden either.
        if(mView == null || mSkuModel == null) {
            return;
        }
        if(mDisplayDTO != null && !mDisplayDTO.showBuyNum) {
            mView.hideView(true);
            return;
        }
        else {
            mView.hideView(false);
        }
        canIncrement = mSkuModel.canIncrementBuyNum();
        canDecrement = mSkuModel.canDecrementBuyNum();
        buyNumText = mSkuModel.getBuyNum() + "";
        long buyLimit = mSkuModel.getCurrentBuyLimit();
        int unitBuy = mSkuModel.getUnitBuy();
        // Long.MAX_VALUE from the model means no limit is set.
        boolean hasSetBuyLimit = Long.MAX_VALUE != buyLimit;
        // A unit of 1 or less means any quantity is allowed.
        boolean hasSetUnitBuy = unitBuy > 1;
        // For example, unitBuy 3 with limit 5 gives "(仅支持3倍购买 限购5件)". When neither applies,
        // buyNumTip is cleared.
        buyNumTip = null;
        if(hasSetUnitBuy || hasSetBuyLimit) {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            if (hasSetUnitBuy) {
                sb.append("仅支持").append(unitBuy).append("倍购买 ");
            }
            if (hasSetBuyLimit) {
                sb.append("限购").append(buyLimit).append("件");
            }
            sb.append(")");
            buyNumTip = sb.toString();
        }
        mView.setBuyNumText(buyNumText);
        mView.enableIncrementButton(canIncrement);
        mView.enableDecrementButton(canDecrement);
        mView.setBuyNumTip(buyNumTip);
    }

    @Override
    public void onBuyNumChanged(long buyNum) {
        // Only the decrement state and the text are refreshed here; the increment state and the
        // tip wait for the next full refresh.
        if(mView != null) {
            mView.enableDecrementButton(mSkuModel.canDecrementBuyNum());
            mView.setBuyNumText(buyNum + "");
        }
    }

    @Override
    public void destroy() {
        // Drops the quantity listener and clears the model, so later calls that check for a model
        // do nothing.
        if(mSkuModel != null) {
            mSkuModel.unRegisterBuyNumChangedListener(this);
            mSkuModel = null;
        }
    }

    @Override
    public void onSkuIdChanged(String skuPropId, List<String> skuPropIdMainPics) {
        notifyDataSetChanged();
    }

}
