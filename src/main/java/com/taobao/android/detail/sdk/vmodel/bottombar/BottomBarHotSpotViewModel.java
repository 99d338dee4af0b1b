/*
 * Holds the data for the hot-spot widget of the bottom bar, copied once in the constructor from
 * the node bundle. Timing, API URLs, the SKU flag, title, images and item URL are copied only when
 * the bundle has a hot node. Buy and cart state and labels come from the trade node in every case.
 */
package com.taobao.android.detail.sdk.vmodel.bottombar;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.node.HotNode;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;

public class BottomBarHotSpotViewModel extends BottomBarWgtViewModel {

    public BottomBarHotSpotViewModel(NodeBundle bundle) {
        this(null,bundle);
    }

    public long activityStartTime;

    public long payAttentionTime;

    public long saleStartTime;

    public long activityEndTime;

    public boolean showSku;

    public String questionApiUrl;

    public String answerApiUrl;

    public boolean buyEnable;

    public boolean cartEnable;

    public String buyText;

    public String cartText;

    public String title;

    public ArrayList<String> images;

    public String itemUrl;

    public BottomBarHotSpotViewModel(ComponentModel componentVO, NodeBundle nodeBundle){
        super(componentVO, nodeBundle);
        // Without a hot node the timing fields stay 0, the strings and images stay null and
        // showSku stays false.
        if(nodeBundle.verticalNode.hotNode != null){
            activityStartTime = nodeBundle.verticalNode.hotNode.activityStartTime;
            payAttentionTime = nodeBundle.verticalNode.hotNode.payAttentionTime;
            saleStartTime = nodeBundle.verticalNode.hotNode.saleStartTime;
            activityEndTime = nodeBundle.verticalNode.hotNode.activityEndTime;

            showSku = nodeBundle.featureNode.showSku;

            questionApiUrl = nodeBundle.verticalNode.hotNode.questionApiUrl;
            answerApiUrl = nodeBundle.verticalNode.hotNode.answerApiUrl;

            title = nodeBundle.itemNode.title;

            images = nodeBundle.itemNode.images;

            itemUrl = nodeBundle.itemNode.itemUrl;
         }

        buyEnable = nodeBundle.tradeNode.isBuyEnable;
        cartEnable = nodeBundle.tradeNode.isCartEnable;

        // A null or empty buyText from the trade node falls back to a fixed default label, and
        // cartText on the next line follows the same rule.
        buyText = TextUtils.isEmpty(nodeBundle.tradeNode.buyText)?"\u7acb\u5373\u8d2d\u4e70":nodeBundle.tradeNode.buyText;
        cartText = TextUtils.isEmpty(nodeBundle.tradeNode.cartText)?"\u52a0\u5165\u8d2d\u7269\u8f66":nodeBundle.tradeNode.cartText;
    }

    public HotNode.HotItemState getCurState(long currentTime){
        // Asks the bundle's hot node at call time instead of using the copied timing fields.
        return mNodeBundle.verticalNode.hotNode.getCurState(currentTime);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_BOTTOM_BAR_HOT_SPOT;
    }

    @Override
    public double getWeight() {
        return widthRatio;
    }

    @Override
    public int getMiniWidth() {
        return 188;
    }

}
