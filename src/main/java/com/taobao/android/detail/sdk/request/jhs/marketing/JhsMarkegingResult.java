/*
 * Holds the response body for the marketing-list call: setData stores the parsed list model, and
 * both getData and getMarketingListModel return that same object.
 */
package com.taobao.android.detail.sdk.request.jhs.marketing;

import com.taobao.android.detail.sdk.model.network.jhs.JhsMarketingListModel;

import mtopsdk.mtop.domain.BaseOutDo;

public class JhsMarkegingResult extends BaseOutDo {
    private JhsMarketingListModel data;

    @Override
    public Object getData(){
        return getMarketingListModel();
    }

    public JhsMarketingListModel getMarketingListModel(){
        return data;
    }

    public void setData(JhsMarketingListModel data){
        this.data = data;
    }

}
