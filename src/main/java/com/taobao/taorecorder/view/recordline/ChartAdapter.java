package com.taobao.taorecorder.view.recordline;

import android.graphics.drawable.Drawable;

/**
 * Data of a segmented bar chart: a count of items, a drawable and values per item, and values of
 * the whole chart (value 0 is the chart's full length).
 */
public interface ChartAdapter {

    int VALUE_MAX = 0;
    int VALUE_LENGTH = 2;

    int getCount();

    Drawable getDrawable(int index);

    float getFloat(int index, int value);

    float getFloat(int value);

    abstract class Stub implements ChartAdapter {
        @Override
        public float getFloat(int index, int value) {
            return 0;
        }

        @Override
        public float getFloat(int value) {
            return 0;
        }
    }
}
