/*
 * Response container for the rights query that holds the body's data as a RightListModel. getData
 * returns the same object as getRightListData.
 */
package com.taobao.android.detail.sdk.request.rights;

import com.taobao.android.detail.sdk.model.network.right.RightListModel;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 商品详情购买权益请求结果
 */
public class RightListResult extends BaseOutDo {

    private RightListModel data;

    @Override
    public Object getData() {
        return getRightListData();
    }

    public RightListModel getRightListData() {
        return data;
    }

    public void setData(RightListModel data) {
        this.data = data;
    }


}
