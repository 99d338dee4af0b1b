/*
 * Holds the response body for the marketing-action call: setData stores the parsed action model,
 * and both getData and getMarketingActionModel return it unchanged.
 */
package com.taobao.android.detail.sdk.request.jhs.marketingaction;

import com.taobao.android.detail.sdk.model.network.jhs.JhsMarketingActionModel;

import mtopsdk.mtop.domain.BaseOutDo;

public class JhsMarkegingActionResult extends BaseOutDo {
    private JhsMarketingActionModel data;

    @Override
    public Object getData(){
        return getMarketingActionModel();
    }

    public JhsMarketingActionModel getMarketingActionModel(){
        return data;
    }

    public void setData(JhsMarketingActionModel data){
        this.data = data;
    }

}
