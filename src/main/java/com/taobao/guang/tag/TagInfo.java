package com.taobao.guang.tag;

/**
 * The edit state of one tag view: where it was put, which side its arrow is on (left by
 * default), its measured width, and the tag it shows.
 */
public class TagInfo {

    private float x;
    private float y;
    private boolean left = true;
    private int measuredWidth;
    private FeedTag tag;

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

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public FeedTag getTag() {
        return tag;
    }

    public void setTag(FeedTag tag) {
        this.tag = tag;
    }
}
