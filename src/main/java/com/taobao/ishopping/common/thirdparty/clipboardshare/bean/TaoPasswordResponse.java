/*
 * Response wrapper for an mtop call, whose data payload is read as a TaoPasswordVO.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.bean;

import mtopsdk.mtop.domain.BaseOutDo;

public class TaoPasswordResponse extends BaseOutDo {
    private TaoPasswordVO data;

    public TaoPasswordVO getData() {
        return data;
    }

    public void setData(TaoPasswordVO data) {
        this.data = data;
    }
}
