/*
 * Creates one NavigatorImpl in init, without using the context, and returns it from getArtifact;
 * it stays null until init runs.
 */
package com.alibaba.doraemon.impl.navigator;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.wukong.im.NavigatorImpl;

public class NavigatorFetcher implements ArtifactFetcher {

	NavigatorImpl mNavigator;

	public Object getArtifact() {
		return this.mNavigator;
	}

	public void init(Context ctx) {
		mNavigator = new NavigatorImpl();
	}
}
