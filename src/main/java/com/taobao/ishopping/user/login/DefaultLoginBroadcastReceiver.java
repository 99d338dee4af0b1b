package com.taobao.ishopping.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps login broadcasts onto an ILoginCallBack; with a null callBack every broadcast is ignored.
 */
public class DefaultLoginBroadcastReceiver extends BroadcastReceiver {
	private final ILoginCallBack callBack;

	public DefaultLoginBroadcastReceiver(ILoginCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Fully qualified because this package has its own LoginAction. The action string must
			// equal a constant name, or valueOf throws.
			com.taobao.login4android.broadcast.LoginAction loginAction = com.taobao.login4android.broadcast.LoginAction.valueOf(action);
			if (loginAction != null) {
				// Actions other than these four are ignored.
				switch (loginAction) {
					case NOTIFY_LOGIN_SUCCESS:
						if (callBack != null) {
							callBack.onSuccess();
						}
						break;
					case NOTIFY_LOGIN_CANCEL:
						if (callBack != null) {
							callBack.onCancel();
						}
						break;
					case NOTIFY_LOGIN_FAILED:
						if (callBack != null) {
							callBack.onFailed();
						}
						break;
					case NOTIFY_LOGOUT:
						if (callBack != null) {
							callBack.onLogout();
						}
						break;
				}
			}
		}
	}
}
