/*
 * Carries a loader's result: a status code, a body as either a byte array or an input stream, and
 * optional network statistics. Callers check isNetworkOk for code 200 and isAvailable for a body.
 */
package com.taobao.phenix.impl;

import anetwork.channel.statist.StatisticData;

import java.io.InputStream;

public class ImageResponse {

    byte[] mData;
    int mResultCode;
    InputStream mIs;
    StatisticData mStatisticData;

    public ImageResponse(int resultCode, byte[] data) {
        mResultCode = resultCode;
        mData = data;
    }

    /**
     * Used by the async listener; the code stays 102 until a response code is set.
     */
    public ImageResponse() {
        mResultCode = 102;
    }

    public void setInputStream(InputStream is) {
        this.mIs = is;
    }

    public InputStream getInputStream() {
        return mIs;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * True with either body form, so a stream-only response counts as available even though
     * getData is null.
     */
    public boolean isAvailable() {
        return mData != null || mIs != null;
    }

    public void setData(byte[] data) {
        this.mData = data;
    }

    public boolean isNetworkOk() {
        return mResultCode == 200;
    }

    public StatisticData getStatisticData() {
        return mStatisticData;
    }

    public void setStatisticData(final StatisticData statisticData) {
        this.mStatisticData = statisticData;
    }
}
