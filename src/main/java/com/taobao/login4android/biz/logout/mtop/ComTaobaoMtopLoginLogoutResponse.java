/*
 * Response wrapper for the logout API. The BaseOutDo getData override returns the typed data
 * field, which stays null until setData fills it.
 */
package com.taobao.login4android.biz.logout.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginLogoutResponse extends BaseOutDo {

    private ComTaobaoMtopLoginLogoutResponseData data;

    @Override
    public Object getData() {
        return this.getLogoutResponseData();
    }

    public ComTaobaoMtopLoginLogoutResponseData getLogoutResponseData() {
        return this.data;
    }

    public void setData(ComTaobaoMtopLoginLogoutResponseData data) {
        this.data = data;
    }


}
