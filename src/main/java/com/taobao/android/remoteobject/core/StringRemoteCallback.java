/*
 * Reads a successful response's entity into a string, using its length and encoding, and hands the
 * string to onStringReturn. An IOException while reading goes to onFailed, which records it and
 * reports a network error.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.networking.Response;
import com.taobao.android.networking.util.EntityUtil;

import java.io.IOException;
import java.util.Map;

public abstract class StringRemoteCallback extends SimpleRemoteCallback{

	public abstract void onStringReturn(RemoteContext context, Map<String, Object> extra,String str);

	@Override
	public void onComplete(RemoteContext context, Map<String, Object> extra,Response response) {
		super.onComplete(context, extra, response);
		String str;
		try {
			str = EntityUtil.toString(response.getEntity().getContent(), response.getEntity().getContentLength(),response.getEntity().getContentEncoding());
		} catch (IOException e) {
			onFailed(context,extra, e);
			return;
		}
		onStringReturn(context, extra,str);
	}

}
