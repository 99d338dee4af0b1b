package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the AppMonitor performance SDK: the measures of a monitor point.
 */
public class MeasureSet {

    private final List<Measure> measures = new ArrayList<Measure>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(Measure measure) {
        measures.add(measure);
        return this;
    }

    public MeasureSet addMeasure(String name) {
        return addMeasure(new Measure(name));
    }
}
