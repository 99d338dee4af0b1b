/*
 * Supplies trace logging as an artifact: init runs the static TraceLogger setup, and each
 * getArtifact call returns a new TraceArtifact.
 */
package com.alibaba.doraemon.impl.trace;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.wukong.im.TraceLogger;

public class TraceFetcher implements ArtifactFetcher {

    @Override
    public void init(Context context) {
        TraceLogger.init();
    }

    @Override
    public Object getArtifact() {
        return new TraceArtifact();
    }

    /**
     * An inner, non-static subclass, so each instance holds a reference to its fetcher.
     */
    class TraceArtifact extends TraceLogger {

        protected TraceArtifact() {}
    }

}
