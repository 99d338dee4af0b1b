/*
 * Creates a MonitorImpl from the context in init and hands that single instance out from every
 * getArtifact call, or null if init has not run.
 */
package com.alibaba.doraemon.impl.monitor;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.wukong.im.Monitor;
import com.alibaba.wukong.im.MonitorImpl;

public class MonitorFetcher implements ArtifactFetcher {

    public Monitor mMonitor;

    @Override
    public Object getArtifact() {
        return this.mMonitor;
    }

    @Override
    public void init(Context context) {
        mMonitor = new MonitorImpl(context);
    }
}
