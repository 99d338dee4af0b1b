/*
 * Typed mtop response whose getData override returns the WaterMarkEntity payload instead of the
 * base class's null.
 */
package com.taobao.guang.entity;

import com.taobao.guang.mtop.BaseResponse;

public class WaterMarkResponse extends BaseResponse {
    private WaterMarkEntity data;

    @Override
    public WaterMarkEntity getData() {
        return data;
    }

    public void setData(WaterMarkEntity data) {
        this.data = data;
    }
}
