/*
 * In init, registers a performance callback on the LIFECYCLE artifact, then creates the
 * StatisticsImpl that getArtifact returns. If the LIFECYCLE lookup yields null, the registration
 * throws a NullPointerException and no StatisticsImpl is created.
 */
package com.alibaba.doraemon.impl.statistics;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.PerfActivityLifecycleCallbacks;
import com.alibaba.wukong.im.StatisticsImpl;

public class StatisticsFetcher implements ArtifactFetcher {

	private StatisticsImpl mStatistics;
	
	@Override
	public Object getArtifact() {
		return this.mStatistics;
	}

	@Override
	public void init(Context context) {
		LifecycleMonitor lifecycle = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
		lifecycle.registerActivityLifecycleCallbacks(new PerfActivityLifecycleCallbacks());
		mStatistics = new StatisticsImpl(context);
	}

}
