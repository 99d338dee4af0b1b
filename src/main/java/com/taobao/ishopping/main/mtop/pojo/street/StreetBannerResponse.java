/*
 * Typed MTOP response envelope carrying a StreetBannerVO as its data payload through the
 * overriding getData.
 */
package com.taobao.ishopping.main.mtop.pojo.street;

import mtopsdk.mtop.domain.BaseOutDo;

public class StreetBannerResponse extends BaseOutDo {

    private StreetBannerVO data;

    @Override
    public StreetBannerVO getData() {
        return data;
    }

    public void setData(StreetBannerVO data) {
        this.data = data;
    }
}
