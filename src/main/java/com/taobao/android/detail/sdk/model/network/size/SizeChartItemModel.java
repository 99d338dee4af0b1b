/*
 * Serializable column of a size chart.
 */
package com.taobao.android.detail.sdk.model.network.size;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 尺码表的一列：列名、提示、最长字数与各行的值
 */
public class SizeChartItemModel implements Serializable {
    public String title;
    public String tip;
    /**
     * Boxed, so it can be null when no limit is given.
     */
    public Integer maxLength;
    public ArrayList<String> rowData;
}
