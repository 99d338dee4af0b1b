package com.taobao.phenix.compat;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.request.ImageFlowMonitor;
import com.taobao.phenix.request.ImageStatistics;

/**
 * The app's monitor of image requests: writes each request's source, size and step times to the
 * pipeline's log.
 */
public class TBImageFlowMonitor implements ImageFlowMonitor {

    @Override
    public void onSuccess(ImageStatistics statistics) {
        UnitedLog.d("Monitor", "success from=%s size=%d times=%s url=%s", statistics.getFromType(),
                statistics.getSize(), statistics.getTimes(), statistics.getUrl());
    }

    @Override
    public void onFail(ImageStatistics statistics, Throwable e) {
        UnitedLog.w("Monitor", "fail from=%s error=%s url=%s", statistics.getFromType(), e, statistics.getUrl());
    }
}
