/*
 * Keeps device network state and online configuration in step with connectivity changes. enable
 * registers a receiver for connectivity broadcasts, and each broadcast queues a shared task on the
 * schedule manager. That task refreshes the network status and then syncs online configs. disable
 * unregisters the receiver.
 */
package com.ut.mini.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ut.mini.core.UTMCDevice;
import com.ut.mini.core.onlineconf.core.UTMCOnlineConfMgr;

public class UTNetWorkStatusChecker {
	
	private static class NetWorkStatusCheckerRunnable implements Runnable{
		
		private Context context;
		
		public NetWorkStatusCheckerRunnable setContext(Context context){
			this.context = context;
			return this;
		}

		@Override
		public void run() {
			// A null context means no broadcast has set one yet, so nothing runs.
			if (context != null) {
				UTMCDevice.updateNetworkStatus(context);
				UTMCOnlineConfMgr.getInstance().syncOnlineConfs();
			}
		}
		
	}
	
	private static class NetworkStatusReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// One runnable serves every broadcast, so each one overwrites the context before the
			// task is queued, and a queued run reads whichever context was set last.
			netStatusCheckerRunnable.setContext(context);
			UTMCScheduleMgr.getInstance().submit(netStatusCheckerRunnable);
		}
	}
	
	private static NetworkStatusReceiver netStatusReceiver = new NetworkStatusReceiver();
	private static NetWorkStatusCheckerRunnable netStatusCheckerRunnable = new NetWorkStatusCheckerRunnable();

	public static void enable(Context context) {
		if (context != null) {
			IntentFilter intentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(netStatusReceiver, intentFilter);
		}
	}

	public static void disable(Context context) {
		if (context != null && netStatusReceiver != null) {
			context.unregisterReceiver(netStatusReceiver);
		}
	}
}
