/*
 * One entry in RequestManager's per-identity request lists, holding the listener reference and a
 * finished flag with its accessors.
 */
package com.taobao.tao.amp.core.requestmanager;

public class RequestMetaInfo {
	
	private IAmpCallbackListener listener;
	private boolean isFinished;
	
	public IAmpCallbackListener getListener() {
		return listener;
	}
	public void setListener(IAmpCallbackListener listener) {
		this.listener = listener;
	}
	public boolean isFinished() {
		return isFinished;
	}
	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
}
