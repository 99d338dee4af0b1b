/*
 * Typed response envelope built on the mtop SDK's BaseOutDo, whose getData returns the held
 * GroupFocusResult, or null until setData is called.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

import mtopsdk.mtop.domain.BaseOutDo;

public class GroupFocusResultResponse extends BaseOutDo {

    private GroupFocusResult data;

    @Override
    public Object getData() {
        return getFocusResult();
    }

    public GroupFocusResult getFocusResult() {
        return data;
    }

    public void setData(GroupFocusResult data) {
        this.data = data;
    }

}
