/*
 * Builds one LifecycleDispatcher from the context in init and returns that same instance from
 * every getArtifact call; it is null before init.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.wukong.im.LifecycleDispatcher;

public class LifecycleMonitorFetcher implements ArtifactFetcher{
	private LifecycleDispatcher mLifecycleContainer;
	
	public Object getArtifact() {
		return this.mLifecycleContainer;
	}
	
	@Override
	public void init(Context ctx) {
		mLifecycleContainer = new LifecycleDispatcher(ctx);
	}

}
