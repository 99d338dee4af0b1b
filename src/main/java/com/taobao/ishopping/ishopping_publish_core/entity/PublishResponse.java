/*
 * A response whose generic getData returns the typed PublishResult, so callers of the base type
 * and callers of getPublishResult see the same object.
 */
package com.taobao.ishopping.ishopping_publish_core.entity;

import com.taobao.ishopping.ishopping_publish_core.mtop.BaseResponse;

public class PublishResponse extends BaseResponse{

    private PublishResult data;

    @Override
    public Object getData() {
  
        return getPublishResult();
    }

    public PublishResult getPublishResult() {
  
        return data;
    }

    public void setData(PublishResult data) {
  
        this.data = data;
    }
}
