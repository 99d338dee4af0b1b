package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the AppMonitor performance SDK: the dimension names of a monitor point.
 */
public class DimensionSet {

    private final List<String> dimensions = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        dimensions.add(name);
        return this;
    }
}
