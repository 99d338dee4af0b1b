/*
 * Typed MTOP response envelope whose data payload is a HomeListVO, exposed through the overriding
 * getData.
 */
package com.taobao.ishopping.main.mtop.pojo.index;

import mtopsdk.mtop.domain.BaseOutDo;

public class HomeListResponse extends BaseOutDo {

    private HomeListVO data;

    @Override
    public HomeListVO getData() {
        return data;
    }

    public void setData(HomeListVO data) {
        this.data = data;
    }

}
