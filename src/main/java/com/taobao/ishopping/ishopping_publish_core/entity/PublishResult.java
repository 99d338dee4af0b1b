/*
 * Serializable bean holding three strings (picture, uid and sid) read and written only through
 * plain getters and setters. PublishResponse carries one as its data payload.
 */
package com.taobao.ishopping.ishopping_publish_core.entity;

import java.io.Serializable;

public class PublishResult implements Serializable{


    private String picture;
    private String uid;
    private String sid;

    public String getPicture() {
  
        return picture;
    }

    public void setPicture(String picture) {
  
        this.picture = picture;
    }

    public String getUid() {
  
        return uid;
    }

    public void setUid(String uid) {
  
        this.uid = uid;
    }

    public String getSid() {
  
        return sid;
    }

    public void setSid(String sid) {
  
        this.sid = sid;
    }
}
