package com.taobao.statistic;

/*
 * Stand-in for the TBS/CT analytics API: the control types of a tracked click.
 */
public enum CT {
    Button,
    Bar
}
