package com.taobao.ishopping.publish;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

/**
 * Serializable holder for a single item id; the id may be null.
 */
public class Good implements Serializable {
    
    /** id */
    String id;

    
    /**
     * 获得id
     */
    public String getId() {
        Exist.b(Exist.a() ? 1 : 0);
        return id;
    }

    /**
     * 设置id
     */
    public void setId(String id) {
        Exist.b(Exist.a() ? 1 : 0);
        this.id = id;
    }
    
    
}
