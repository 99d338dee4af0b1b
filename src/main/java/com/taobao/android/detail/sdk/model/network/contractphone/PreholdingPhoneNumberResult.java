/*
 * Mtop response wrapper whose payload is a PreholdingPhoneNumber.
 */
package com.taobao.android.detail.sdk.model.network.contractphone;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 接口返回的 data 为 PreholdingPhoneNumber
 */
public class PreholdingPhoneNumberResult extends BaseOutDo {

    private PreholdingPhoneNumber data;

    /**
     * Returns the typed payload; null until setData has been called.
     */
    @Override
    public PreholdingPhoneNumber getData() {
        return data;
    }

    public void setData(PreholdingPhoneNumber data) {
        this.data = data;
    }
}
