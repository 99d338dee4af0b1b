/*
 * Typed mtop response whose getData override returns the AlbumEntity payload, so callers get album
 * data without casting.
 */
package com.taobao.guang.entity;

import com.taobao.guang.mtop.BaseResponse;

/**
 * 专辑接口返回实体
 */
@SuppressWarnings("serial")
public class AlbumResponse extends BaseResponse {

    private AlbumEntity data;

    @Override
    public AlbumEntity getData() {
        return data;
    }

    public void setData(AlbumEntity data) {
        this.data = data;
    }
}
