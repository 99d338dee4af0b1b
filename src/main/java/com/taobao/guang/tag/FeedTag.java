package com.taobao.guang.tag;

import com.taobao.guang.entity.Good;
import java.io.Serializable;

/**
 * A tag on a picture: the text (price and name of a good), its side (direct: 0 left, 1 right), its place in pixels (x, y, and rx, the right edge of a right-side tag) and as a ratio of the picture (scaleX, scaleY).
 */
public class FeedTag implements Serializable {

    private String name;
    private String price;
    private String clothType;
    private Good good;
    private int direct;
    private float x;
    private float y;
    private float rx;
    private float scaleX;
    private float scaleY;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getClothType() {
        return clothType;
    }

    public void setClothType(String clothType) {
        this.clothType = clothType;
    }

    public Good getGood() {
        return good;
    }

    public void setGood(Good good) {
        this.good = good;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRx() {
        return rx;
    }

    public void setRx(float rx) {
        this.rx = rx;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
