package com.taobao.guang.entity.publish;

import java.io.Serializable;

/**
 * The good of a tag, as sent with a post.
 */
public class PublishGood implements Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
