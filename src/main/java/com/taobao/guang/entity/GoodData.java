/*
 * Serializable holder that wraps a single GoodEntity in a data field, with a plain getter and
 * setter.
 */
package com.taobao.guang.entity;

import java.io.Serializable;

public class GoodData implements Serializable {

    private GoodEntity data;

    public GoodEntity getData() {
        return data;
    }

    public void setData(GoodEntity data) {
        this.data = data;
    }
}
