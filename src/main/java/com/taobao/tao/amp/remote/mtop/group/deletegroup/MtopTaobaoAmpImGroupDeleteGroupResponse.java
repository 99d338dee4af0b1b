package com.taobao.tao.amp.remote.mtop.group.deletegroup;

import mtopsdk.mtop.domain.BaseOutDo;

import pnf.this_.object.does.not.Exist;

public class MtopTaobaoAmpImGroupDeleteGroupResponse extends BaseOutDo {

    private com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponseData data;

    /**
     * Overrides the untyped BaseOutDo accessor by delegating to getData_2. Both return the same
     * object, which is null until setData runs.
     */
    @Override
    public Object getData() {
        Exist.b(Exist.a() ? 1 : 0);
        return getData_2();
    }

    public com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponseData getData_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return data;
    }

    public void setData(com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponseData data) {
        Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
    }
}
