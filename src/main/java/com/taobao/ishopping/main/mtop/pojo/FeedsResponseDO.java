/*
 * queryRecommendFeeds asks RemoteBusiness to parse replies into this type; getData is overridden
 * to return the typed FeedsResponse body.
 */
package com.taobao.ishopping.main.mtop.pojo;

import mtopsdk.mtop.domain.BaseOutDo;

public class FeedsResponseDO extends BaseOutDo{
    private FeedsResponse data;

    @Override
    public FeedsResponse getData() {
        return data;
    }

    public void setData(FeedsResponse data) {
        this.data = data;
    }
}
