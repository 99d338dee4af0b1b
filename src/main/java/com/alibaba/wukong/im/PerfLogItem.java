package com.alibaba.wukong.im;

/**
 * The running total of one performance measure: the summed value and how many values were added.
 */
public class PerfLogItem {
    public double ge;
    public int count;
}
