/*
 * Typed MTOP response envelope whose data payload is a PublishTip, returned by the overriding
 * getData.
 */
package com.taobao.ishopping.main.mtop.pojo.index;

import mtopsdk.mtop.domain.BaseOutDo;

public class PublishTipResponse extends BaseOutDo {
    private PublishTip data;

    @Override
    public PublishTip getData() {
        return data;
    }

    public void setData(PublishTip data) {
        this.data = data;
    }
}
