/*
 * Carries the timestamp answer: getData is overridden to return the typed GetTimeStampData, whose
 * t holds the server time.
 */
package com.taobao.tao.timestamp;

import android.taobao.apirequest.BaseOutDo;

/**
 * The answer of mtop.common.getTimestamp.
 */
public class GetTimeStampResponse extends BaseOutDo {

    private GetTimeStampData data;

    @Override
    public GetTimeStampData getData() {
        return data;
    }

    public void setData(GetTimeStampData data) {
        this.data = data;
    }
}
