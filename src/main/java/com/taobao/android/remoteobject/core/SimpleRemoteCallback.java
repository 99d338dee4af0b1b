/*
 * No-op base callback that subclasses override selectively. Only failures do work: the exception
 * is recorded on the context and a network-error state is reported through MonitorUtil.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.networking.Response;
import com.taobao.android.remoteobject.util.MonitorUtil;

import java.util.Map;

public class SimpleRemoteCallback implements RemoteCallback{
	

	@Override
	public void onComplete(RemoteContext context,
			Map<String, Object> extra, Response response) {
		// DEFAULT DO NOTHING

	}

	@Override
	public void onFailed(RemoteContext context,Map<String, Object> extra, Exception exception) {
		if(exception!=null){
			context.addErrorMessage(exception);
		}
		// Reports even when the exception is null and whatever the failure kind; for example, a
		// non-200 HttpException is also reported as NETWORK_ERROR.
		monitor(context,Monitor.State.NETWORK_ERROR);
	}

	@Override
	public void onCanceled(RemoteContext context,Map<String, Object> extra) {
		// DEFAULT DO NOTHING

	}


	@Override
	public void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite) {
		// DEFAULT DO NOTHING
	}

	@Override
	public void downloadProgress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead) {
		// DEFAULT DO NOTHING
	}
	
	protected void monitor(RemoteContext context,Monitor.State state){
		MonitorUtil.monitor(context, state);
	}
}
