/*
 * Typed mtop response for publishing, whose getData override returns the PublishResult payload
 * rather than null.
 */
package com.taobao.guang.entity.publish;

import com.taobao.guang.mtop.BaseResponse;

public class PublishResponse extends BaseResponse {

    private PublishResult data;

    @Override
    public PublishResult getData() {
        return data;
    }

    public void setData(PublishResult data) {
        this.data = data;
    }
}
