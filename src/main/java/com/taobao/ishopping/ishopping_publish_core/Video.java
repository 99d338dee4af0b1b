/*
 * Serializable video entry of a publish request. vid and time default to 0 and url to null, which
 * is the state PublishActivity attaches after a recording.
 */
package com.taobao.ishopping.ishopping_publish_core;

import java.io.Serializable;

/**
 * 发布请求参数--视频
 */
public class Video implements Serializable {
    long vid;
    String url;
    int time;

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }


}
