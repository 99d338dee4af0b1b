/*
 * Mtop response wrapper whose payload is a ContractPhoneNumberList.
 */
package com.taobao.android.detail.sdk.model.network.contractphone;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 接口返回的 data 为 ContractPhoneNumberList
 */
public class ContractPhoneNumberListResult extends BaseOutDo {

    private ContractPhoneNumberList data;

    /**
     * Returns the typed payload; null until setData has been called.
     */
    @Override
    public ContractPhoneNumberList getData() {
        return data;
    }

    public void setData(ContractPhoneNumberList data) {
        this.data = data;
    }
}
