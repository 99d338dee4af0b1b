/*
 * Serializable wrapper around a list of PublishEditItem entries; the list is null until setData is
 * called.
 */
package com.taobao.ishopping.ishopping_publish_core;

import java.io.Serializable;
import java.util.List;

public class PublishH5EditItem implements Serializable {
    List<PublishEditItem> data;

    public List<PublishEditItem> getData() {
        return data;
    }

    public void setData(List<PublishEditItem> data) {
        this.data = data;
    }

}
