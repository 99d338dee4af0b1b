/*
 * Sends a business id, title, URL and source type to a copy service through IShareCopy.
 * copyToClipboard takes one of two paths by context type. With an Activity, a background task
 * looks the service up through Services.get and calls it directly with the method's own arguments.
 * With an Application, the task binds using the shared connection; when it connects, a second task
 * calls the service with the values held in the static fields, and onPostExecute unbinds. The
 * static fields are shared by every call, so overlapping calls on the bind path can overwrite each
 * other's values.
 */
package com.taobao.share.aidl;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.taobao.android.service.Services;

public class ShareCopy {
    private static String TAG = "com.taobao.share.aidl.ShareCopy";
    /**
     * Holds the most recently obtained service object from either path and is cleared on
     * disconnect.
     */
    static IShareCopy shareCopy = null;
    private static String sBusinessId;
    /**
     * Only ever set to a non-Activity context; the bind path uses it to bind and later to unbind.
     */
    private static Context sContext = null;
    private static String sSourceType;
    private static String sTitle;
    private static String sUrl;
    private static boolean mIsBound = false;
    private static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            ShareCopy.shareCopy = IShareCopy.Stub.asInterface(service);
            // onServiceConnected runs on the main thread, so the remote call is moved onto a
            // background task.
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {
                    try {
                        // Reads the statics at connect time, so a later copyToClipboard call made
                        // before this point changes what is sent.
                        ShareCopy.shareCopy.copyToClipboard(ShareCopy.sBusinessId, ShareCopy.sTitle, ShareCopy.sUrl, ShareCopy.sSourceType);
                    } catch (RemoteException e) {
                        Log.d(ShareCopy.TAG, "ShareCopy remote invocation failed!");
                        e.printStackTrace();
                    }
                    return null;
                }

                protected void onPostExecute(Void result) {
                    // Runs on the main thread after the call, whether or not it succeeded, so each
                    // bind serves one copy.
                    ShareCopy.sContext.unbindService(ShareCopy.mConnection);
                    Log.d(ShareCopy.TAG, "Service connected!");
                }
            }.execute(new Void[0]);
        }

        public void onServiceDisconnected(ComponentName className) {
            ShareCopy.shareCopy = null;
            ShareCopy.sContext = null;
            Log.d(ShareCopy.TAG, "Service disconnected!");
        }
    };

    public static void copyToClipboard(final Context context, String businessId, String title, String url) {
        // Passes a null source type and drops the boolean result.
        copyToClipboard(context, businessId, title, url, null);
    }

    public static boolean copyToClipboard(final Context context, final String businessId, final String title, final String url, final String sourceType) {
        // A null context returns false before any static is touched.
        if (context == null) {
            return false;
        }
        // Activity contexts are never kept in the static field; only other kinds of context are.
        if (!(context instanceof Activity)) {
            sContext = context;
        }
        // Written on both paths, though only the bind path reads them; the Activity path uses the
        // final parameters it captured.
        sBusinessId = businessId;
        sUrl = url;
        sTitle = title;
        sSourceType = sourceType;
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                if (context instanceof Activity) {
                    try {
                        // Services.get may return null, in which case only a warning is logged.
                        ShareCopy.shareCopy = Services.get(context, IShareCopy.class);
                        if (ShareCopy.shareCopy == null) {
                            Log.w(ShareCopy.TAG, "Copy failed : can not bind to ShareCopyService");
                        } else {
                            ShareCopy.shareCopy.copyToClipboard(businessId, title, url, sourceType);
                        }
                    } catch (RemoteException e) {
                        Log.d(ShareCopy.TAG, "ShareCopy remote invocation failed!");
                        e.printStackTrace();
                    } finally {
                        // sContext is cleared only if it still holds this context, whether the
                        // copy succeeded, failed or found no service.
                        if (ShareCopy.sContext == context) {
                            ShareCopy.sContext = null;
                        }
                    }
                } else if (ShareCopy.sContext instanceof Application) {
                    ShareCopy.sContext.bindService(new Intent(IShareCopy.class.getName()), ShareCopy.mConnection, 1);
                } else {
                    Log.d(ShareCopy.TAG, "ShareCopy context is neither activity nor application!");
                }
                return null;
            }
        }.execute(new Void[0]);
        // True means the task was queued, not that the copy reached the service.
        return true;
    }
}
