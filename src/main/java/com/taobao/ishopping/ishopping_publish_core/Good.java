/*
 * Serializable product parameter of a publish request, named only by its string id.
 */
package com.taobao.ishopping.ishopping_publish_core;

import java.io.Serializable;

/**
 * 发布请求参数--商品
 */
public class Good implements Serializable {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
