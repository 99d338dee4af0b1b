package com.taobao.phenix.request;

import java.util.HashMap;
import java.util.Map;

/**
 * What one finished image request reports to the ImageFlowMonitor: its URL, where the image
 * came from, its size in bytes and the time of each step (ImageFlowMonitor.KEY_*, in ms).
 */
public class ImageStatistics {

    private final String mUrl;
    private ImageFlowMonitor.FromType mFromType = ImageFlowMonitor.FromType.FROM_UNKNOWN;
    private int mSize;
    private final Map<String, Long> mTimes = new HashMap<>();

    public ImageStatistics(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public ImageFlowMonitor.FromType getFromType() {
        return mFromType;
    }

    public void setFromType(ImageFlowMonitor.FromType fromType) {
        mFromType = fromType;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void putTime(String key, long millis) {
        mTimes.put(key, millis);
    }

    public Map<String, Long> getTimes() {
        return mTimes;
    }
}
