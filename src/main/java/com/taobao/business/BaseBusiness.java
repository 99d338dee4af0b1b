/*
 * Keeps the application and a main-looper handler that routes messages back to handleMessage here;
 * destroy releases both.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;

public class BaseBusiness implements Handler.Callback{

	protected Application mApplication;

	protected SafeHandler mHandler;

	public BaseBusiness(Application app) {
		this.mApplication = app;
		mHandler = new SafeHandler(Looper.getMainLooper(), this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports that this callback did not consume the message.
		return false;
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		mApplication = null;
		if (mHandler != null) {
			mHandler.destroy();
			mHandler = null;
		}
	}

}
