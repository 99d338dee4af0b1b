package android.taobao.windvane.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.taobao.windvane.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class WVJsApiRegisterBroadcastManager {

	public static final String ACTION = "com.taobao.intent.action.WINDVANE_ACTION";
	public static final String REGISTER = "register";
	public static final String UNREGISTER = "unregister";
	public static final String TODO = "todo";

	private final List<BroadcastReceiver> mPriorityAppStateReceiver = new ArrayList<BroadcastReceiver>();

	public WVJsApiRegisterBroadcastManager() {

		PackageManager pm = GlobalConfig.context.getPackageManager();
		Intent intent = new Intent();
		intent.setPackage(GlobalConfig.context.getPackageName());
		intent.setAction(ACTION);
		// Setting the package limits matches to receivers declared by this app itself.
		List<ResolveInfo> info_state = pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
		for (ResolveInfo info : info_state) {
			try {
				@SuppressWarnings("rawtypes")
				Class cls = Class.forName(info.activityInfo.name);
				// Uses the public no-argument constructor. A class that fails to load or
				// instantiate is printed and skipped, so the list can be shorter than the query
				// result.
				mPriorityAppStateReceiver.add((BroadcastReceiver) cls.newInstance());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Receivers run one after another on the caller's thread, in the order the query returned
	 * them.
	 */
	public void notifyWVApiRegister() {
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.putExtra(TODO, REGISTER);
		for (BroadcastReceiver c : this.mPriorityAppStateReceiver) {
			c.onReceive(GlobalConfig.context, intent);

		}
	}

	public void notifyWVApiunRegister() {
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.putExtra(TODO, UNREGISTER);
		for (BroadcastReceiver c : this.mPriorityAppStateReceiver) {
			c.onReceive(GlobalConfig.context, intent);
		}

	}
}
