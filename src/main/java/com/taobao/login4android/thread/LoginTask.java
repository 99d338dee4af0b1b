/*
 * Runnable base whose run calls excuteTask and catches any Exception, resetting the login flag and
 * logging a warning so the failure does not reach the executing thread.
 */
package com.taobao.login4android.thread;

import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.log.LoginTLogAdapter;

public abstract class LoginTask implements Runnable {
    public static final String TAG = "LoginTask";


    public abstract void excuteTask();

    @Override
    public void run() {
        try {
            excuteTask();
        } catch (Exception e) {

            LoginStatus.resetLoginFlag();

            LoginTLogAdapter.w(TAG, "LoginTask excute failed, reset login status; message=" + e.getMessage());

            e.printStackTrace();
        }
    }
}
