/*
 * Typed wrapper for the delete-group reply. The overridden getData hands back the same object as
 * getData_2, so it can be read either as a plain Object or as the typed class.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroup;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupDeleteGroupResponse extends BaseOutDo {

    /**
     * Stays null until setData is called, so both getters return null before then.
     */
    private com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponseData data;

    @Override
    public Object getData() {
        return getData_2();
    }

    public com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponseData getData_2() {
        return data;
    }

    public void setData(com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponseData data) {
        this.data = data;
    }
}
