/*
 * Wraps the parsed payload that VideoListBusiness.responseConvert builds, exposed through getData
 * and setData.
 */
package com.taobao.taolive.business.homepage;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 返回数据
 * 包含服务端返回数据
 */
public class VideoListResponse extends BaseOutDo {
    private VideoListResponseData data;

    public VideoListResponseData getData() {
        return data;
    }

    public void setData(VideoListResponseData data) {
        this.data = data;
    }
}
