/*
 * Collects callbacks from callers that need a signed-in user: if the user is already logged in the
 * callback runs at once, otherwise it is queued, a single login broadcast receiver is registered
 * and the login screen is opened. When a login success, cancel, failure or logout broadcast
 * arrives, the receiver calls the matching method on the queued callbacks and then calls clear,
 * which empties the queue and unregisters the receiver. The queue and receiver live on the shared
 * instance from getInstance, so every caller adds to the same queue.
 */
package com.taobao.ishopping.common.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.login.ui.UserLoginActivity_;
import com.taobao.android.loginbusiness.DefaultLoginBroadcastReceiver;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.login.ILoginCallBack;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class UserLoginCallback {
    /**
     * Created on first use by getInstance and then reused.
     */
    public static UserLoginCallback sManager;
    /**
     * Pending callbacks; they are dispatched together when the next login broadcast arrives.
     */
    private List<ILoginCallBack> mLoginCallbacks = new ArrayList<ILoginCallBack>();

    /**
     * Non-null only while a receiver is registered; needLogin uses this to register just one
     * receiver.
     */
    private BroadcastReceiver mReceiver;
    
    private UserLoginCallback() {}

    /**
     * Creates the shared instance on first call; later calls return the stored one.
     */
    public static UserLoginCallback getInstance() {
        if (sManager == null) {
            synchronized (UserLoginCallback.class) {
                sManager = new UserLoginCallback();
            }
        }
        return sManager; 
    }

    /**
     * A null callback is ignored and no login page is shown. While logged out, each call appends
     * its callback and opens the login page again, but repeated calls before a result share the
     * one receiver.
     */
    public void needLogin(Context context, final ILoginCallBack callBack) {
        if (callBack != null) {
            if (UserManager.getInstance().isLogin()) {
                callBack.onSuccess();
            } else {
                if (mReceiver == null) {
                    mReceiver = new LoginReceiver();
                    LoginBroadcastHelper.registerLoginReceiver(context, mReceiver);
                }
                mLoginCallbacks.add(callBack);
                openLoginPage(context);
            }
        }
    }
    
    /**
     * Drops all pending callbacks and unregisters through the application context. Exceptions from
     * unregistering are printed and swallowed. mReceiver is reset to null even so, which lets the
     * next needLogin register a new receiver.
     */
    public void clear() {
        mLoginCallbacks.clear();
        
        if (mReceiver != null) {
            try {
                IShoppingApplication.getApplication().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReceiver = null;
        }
    }
    
    /**
     * Starting an activity from a non-Activity context, such as the application, requires
     * FLAG_ACTIVITY_NEW_TASK; an Activity context launches into its own task.
     */
    public static void openLoginPage(Context context) {
        Intent intent = new Intent(context, UserLoginActivity_.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    class LoginReceiver extends DefaultLoginBroadcastReceiver {
        public LoginReceiver() {
            super(null);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String strAction = intent.getAction();
                // The broadcast action string is mapped by name onto a LoginAction constant.
                LoginAction action = LoginAction.valueOf(strAction);
                if (action != null) {
                    // Iterates over a copy, so a callback that calls needLogin or clear while
                    // being notified does not modify the list being looped over.
                    for (ILoginCallBack callback : new ArrayList<ILoginCallBack>(mLoginCallbacks)) {
                        switch (action) {
                            case NOTIFY_LOGIN_SUCCESS:
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                break;
                            case NOTIFY_LOGIN_CANCEL:
                                if (callback != null) {
                                    callback.onCancel();
                                }
                                break;
                            case NOTIFY_LOGIN_FAILED:
                                if (callback != null) {
                                    callback.onFailed();
                                }
                                break;
                            case NOTIFY_LOGOUT:
                                if (callback != null) {
                                    callback.onLogout();
                                }
                                break;
                            // If the action is none of the four handled ones and there is at least
                            // one queued callback, this returns before clear, so the callbacks and
                            // receiver stay in place for a later broadcast.
                            default: return;
                        }
                    }
                    // Clearing after dispatch means each queued callback hears about one login
                    // result only.
                    clear();
                }
                
            }
        }
    }

}
