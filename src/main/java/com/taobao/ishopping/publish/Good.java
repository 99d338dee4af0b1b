/*
 * Serializable holder for a single item id, with a plain getter and setter.
 */
package com.taobao.ishopping.publish;

import java.io.Serializable;

public class Good implements Serializable {
    
    /** id */
    String id;

    
    /**
     * 获得id
     */
    public String getId() {
        return id;
    }

    /**
     * 设置id
     */
    public void setId(String id) {
        this.id = id;
    }
    
    
}
