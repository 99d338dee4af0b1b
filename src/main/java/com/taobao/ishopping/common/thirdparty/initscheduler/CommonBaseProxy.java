/*
 * Supplies a ServiceProxyBase with a logger for "common_logger" and a thread pool for
 * "common_thread_pool", and hands back the Context given at construction as the application
 * context.
 */
package com.taobao.ishopping.common.thirdparty.initscheduler;

import android.content.Context;

import com.alibaba.android.common.ServiceProxyBase;

public class CommonBaseProxy extends ServiceProxyBase {

	public CommonBaseProxy(Context context) {
		super(null);
		applicationContext = context;
	}

	@Override
	protected Object createServiceDelegate(String serviceName) {
		if (serviceName.equals("common_logger")) {
			return new Logger();
		} else if (serviceName.equals("common_thread_pool")) {
			return new ThreadPool();
		}

		// Any other service name gets null, so the base class receives no delegate for it.
		return null;
	}

	@Override
	public Context getApplicationContext() {
		return applicationContext;
	}

}
