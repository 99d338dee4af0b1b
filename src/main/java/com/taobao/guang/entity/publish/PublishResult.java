package com.taobao.guang.entity.publish;

import java.io.Serializable;

/**
 * The post that publishItem created: its id and its author.
 */
public class PublishResult implements Serializable {

    private String sid;
    private String uid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
