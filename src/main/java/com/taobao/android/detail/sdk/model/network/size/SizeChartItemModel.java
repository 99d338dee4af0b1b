package com.taobao.android.detail.sdk.model.network.size;

import java.io.Serializable;

public class SizeChartItemModel implements Serializable {
}
