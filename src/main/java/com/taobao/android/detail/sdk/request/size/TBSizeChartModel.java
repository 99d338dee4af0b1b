package com.taobao.android.detail.sdk.request.size;

import java.io.Serializable;

/**
 * 尺码表
 */
public class TBSizeChartModel implements Serializable {
}
