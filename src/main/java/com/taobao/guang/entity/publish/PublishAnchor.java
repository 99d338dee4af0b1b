package com.taobao.guang.entity.publish;

import java.io.Serializable;

/**
 * A tag on a picture, as sent with a post: its text, side (0 left, 1 right), place as a ratio of the picture, and its good.
 */
public class PublishAnchor implements Serializable {

    private int direction;
    private String title;
    private String xAxis;
    private String yAxis;
    private PublishGood goods;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getxAxis() {
        return xAxis;
    }

    public void setxAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    public String getyAxis() {
        return yAxis;
    }

    public void setyAxis(String yAxis) {
        this.yAxis = yAxis;
    }

    public PublishGood getGoods() {
        return goods;
    }

    public void setGoods(PublishGood goods) {
        this.goods = goods;
    }
}
