package com.taobao.tao.imagepool;

/**
 * An image that a group hands to the pool to load: its handler and its place in the group.
 */
public class ScheduleInfo {
    public ImageHandler ih;
    public int index;
}
