/*
 * Response container for size-chart data that holds the body's data as a TBSizeChartModel. getData
 * returns the same object as getSizeChartData.
 */
package com.taobao.android.detail.sdk.request.size;

import mtopsdk.mtop.domain.BaseOutDo;

public class TBSizeChartModelOutDo_ extends BaseOutDo {

    private TBSizeChartModel data;

    @Override
    public Object getData() {
        return getSizeChartData();
    }

    /**
     * 获取尺码表数据对象
     * @return 尺码表数据对象
     */
    public TBSizeChartModel getSizeChartData() {
        return data;
    }

    public void setData(TBSizeChartModel data) {
        this.data = data;
    }
}
