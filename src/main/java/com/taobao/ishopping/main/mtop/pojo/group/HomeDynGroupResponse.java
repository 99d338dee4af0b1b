/*
 * Typed response envelope built on the mtop SDK's BaseOutDo; getData and getHomeDynGroup return
 * the same HomeDynGroup, or null until setData is called.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

import mtopsdk.mtop.domain.BaseOutDo;

public class HomeDynGroupResponse extends BaseOutDo {
    private HomeDynGroup data;

    @Override
    public Object getData() {
        return getHomeDynGroup();
    }

    public HomeDynGroup getHomeDynGroup() {
        return data;
    }

    public void setData(HomeDynGroup data) {
        this.data = data;
    }
}
