/*
 * Listens on the app-local broadcast bus for login, kickout and logout actions. On any of them it
 * logs the change and wipes per-session state: the database handle, the message, conversation and
 * user caches, the cloud setting preferences and the sync service. Constructing the object is
 * enough to register the receiver.
 */
package com.alibaba.wukong.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.settings.CloudSettingPref;
import com.alibaba.wukong.sync.SyncService;

public class AuthBroadcastManager {
    public AuthBroadcastManager(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.wukong.auth.LOGIN");
        filter.addAction("com.alibaba.wukong.auth.KICKOUT");
        filter.addAction("com.alibaba.wukong.auth.LOGOUT");
        LocalBroadcastManager.getInstance(context).registerReceiver(new LoginStatusReceiver(), filter);
    }

    class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The constant comes first in each equals call, so a null action falls through without
            // error.
            if ("com.alibaba.wukong.auth.LOGIN".equals(action) || "com.alibaba.wukong.auth.LOGOUT".equals(action)
                    || "com.alibaba.wukong.auth.KICKOUT".equals(action)) {
                // Only the last dotted segment is logged, e.g. com.alibaba.wukong.auth.KICKOUT
                // becomes KICKOUT; the -1 branch keeps the whole string.
                int index = action.lastIndexOf(".");
                String msg = index != -1 ? action.substring(index + 1) : action;
                TraceLogger2.info("[TAG] Login status change", "[Auth] change to " + msg);

                // clean dirty data
                resetSessionData();
            }
        }

        /**
         * This runs for login as well as for logout and kickout, so a new session starts from
         * empty caches and a reset sync state.
         */
        private void resetSessionData() {
            IMContext.getInstance().refreshDatabase();
            IMModule.getInstance().getMessageCache().clear();
            IMModule.getInstance().getConversationCache().clear();
            IMModule.getInstance().getUserCache().clear();
            CloudSettingPref.getInstance().resetPreferences();
            IMModule.getInstance().getService(SyncService.class).reset();
        }
    }
}
