package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for the AppMonitor performance SDK: one measure of a monitor point.
 */
public class Measure {

    private final String name;
    private final Double constantValue;
    private Double min;
    private Double max;

    public Measure(String name) {
        this(name, null);
    }

    public Measure(String name, Double constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }
}
