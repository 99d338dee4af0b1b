package com.taobao.login4android.biz.logout.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

import pnf.this_.object.does.not.Exist;

public class ComTaobaoMtopLoginLogoutResponse extends BaseOutDo {

    private ComTaobaoMtopLoginLogoutResponseData data;

    /**
     * Returns the same object as getLogoutResponseData, which is null until setData has been
     * called.
     */
    @Override
    public Object getData() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.getLogoutResponseData();
    }

    public ComTaobaoMtopLoginLogoutResponseData getLogoutResponseData() {
        return this.data;
    }

    public void setData(ComTaobaoMtopLoginLogoutResponseData data) {
        Exist.b(Exist.a() ? 1 : 0);
        this.data = data;
    }


}
