package com.taobao.taolive.business.menu;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * getData returns the same object as getData_2, typed as Object.
 */
public class TaoLiveMenuResponse extends BaseOutDo {
    private TaoLiveMenuResponseData data;

    public void setData(TaoLiveMenuResponseData data) {
        this.data = data;
    }

    public TaoLiveMenuResponseData getData_2() {
        return data;
    }

    @Override
    public Object getData() {
        return getData_2();
    }
}
