/*
 * init prepares the shared RequestManager, then every getArtifact call returns a fresh
 * VolleyRequest, so one request object is never handed to two callers.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.wukong.im.BaseRequest;
import com.alibaba.wukong.im.RequestManager;

public class VollyRequestFetcher implements ArtifactFetcher {
	private Context mCtx = null;

	@Override
	public void init(Context context) {
		this.mCtx = context.getApplicationContext();
		// The returned instance is dropped; OutInputStream later reaches the disk cache through
		// getInstance(null).
		RequestManager.getInstance(context);
	}

	@Override
	public Object getArtifact() {
		return new VolleyRequest();
	}

	class VolleyRequest extends BaseRequest {
		/**
		 * 用于Doraemon框架内部实例化Request, 不提供外部访问
		 */
		protected VolleyRequest() {
			super();
		}
	}
	
}
