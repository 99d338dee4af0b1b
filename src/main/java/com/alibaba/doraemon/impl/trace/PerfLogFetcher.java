package com.alibaba.doraemon.impl.trace;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.trace.PerfLog;
import com.alibaba.wukong.im.PerfLogger;

public class PerfLogFetcher implements ArtifactFetcher {

    private PerfLog mPerfLog;

    @Override
    public void init(Context context) {
        mPerfLog = new PerfLogger(context);
    }

    @Override
    public Object getArtifact() {
        // Null until init has run; each init call replaces it with a new PerfLogger.
        return mPerfLog;
    }


}
