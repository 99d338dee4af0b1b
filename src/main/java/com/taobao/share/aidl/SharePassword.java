/*
 * Records a password string with its expiry through ISharePassword, using Services.get on a
 * background task. Only Activity contexts are accepted.
 */
package com.taobao.share.aidl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.taobao.android.service.Services;

public class SharePassword {
    public static final String TAG = "com.taobao.share.aidl.SharePassword";

    public static boolean putPassworToHistory(final Context context, final String expireDate, final String tpwd) {
        // Null or non-Activity contexts return false and start no task.
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    ISharePassword sharePassword = Services.get(context, ISharePassword.class);
                    if (sharePassword == null) {
                        // A null lookup result is logged as a warning, and no call is made.
                        Log.w(SharePassword.TAG, "Recored Password failed : can not bind to SharePasswordService");
                    } else {
                        sharePassword.putPassworToHistory(expireDate, tpwd);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                    // Throwables other than RemoteException are rethrown from the background task.
                    throw th;
                }
                return null;
            }
        }.execute(new Void[0]);
        // Returns true once the task is queued, before the remote call has run.
        return true;
    }
}
