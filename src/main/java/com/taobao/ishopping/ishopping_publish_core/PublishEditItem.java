/*
 * Serializable pair of an id and an image string; PublishH5EditItem holds a list of these. Both
 * fields are null until set.
 */
package com.taobao.ishopping.ishopping_publish_core;

import java.io.Serializable;

public class PublishEditItem implements Serializable {

    String id;
    String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
