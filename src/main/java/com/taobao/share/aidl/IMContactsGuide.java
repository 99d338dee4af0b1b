/*
 * Asks another component, through IContactsShare, to show a friend-guide banner built from a
 * banner-info response. showTaoFriendGuideBanner copies the response fields into static fields,
 * checks them, remembers the context and binds to the service on a background thread. When the
 * connection arrives, the callback makes one remote call using those statics and then unbinds.
 * Because the inputs live in shared statics, a second call made before the connection arrives
 * replaces the values the first call will send.
 */
package com.taobao.share.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.login4android.api.Login;
import com.taobao.share.common.response.ComTaobaoMtopRedbullGetbannerinfoResponseData;

public class IMContactsGuide {
    private static boolean sIsBound;
    private static boolean sIsFriend;
    /**
     * Set when the service connects and cleared when it disconnects.
     */
    static IContactsShare contactsShare = null;
    private static String TAG = "com.taobao.share.aidl.IMContactsGuide";
    /**
     * Holds the context that performed the bind, so the callback can unbind through the same
     * context.
     */
    private static Context sContext = null;
    private static ServiceConnection sConnection;
    private static String sUserAvatar = null;
    private static String sUserId = null;
    private static String sUserNick = null;

    static {
        // One shared connection serves every call; it reads the static fields as they are at
        // connect time, not when the bind was requested.
        sConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                IMContactsGuide.contactsShare = IContactsShare.Stub.asInterface(service);
                try {
                    // Maps the statics onto the interface order userID, userNick, trueName,
                    // portraitUrl, tips, buttonTitle, so the real name goes third and the avatar
                    // URL fourth.
                    IMContactsGuide.contactsShare.showTaoFriendGuideBanner(IMContactsGuide.sUserId, IMContactsGuide.sUserNick, IMContactsGuide.sRealName, IMContactsGuide.sUserAvatar, IMContactsGuide.sTips, IMContactsGuide.sBtnText);
                } catch (RemoteException e) {
                    // A failed remote call is only logged; execution still falls through to the
                    // unbind below.
                    Log.d(IMContactsGuide.TAG, "IContactsShare remote invocation failed!");
                    e.printStackTrace();
                }
                // Unbinding right after the single call means each bind delivers at most one
                // banner.
                IMContactsGuide.sContext.unbindService(IMContactsGuide.sConnection);
            }

            public void onServiceDisconnected(ComponentName className) {
                IMContactsGuide.contactsShare = null;
                IMContactsGuide.sContext = null;
                Log.d(IMContactsGuide.TAG, "Service disconnected!");
            }
        };
    }

    private static String sTips = null;
    private static String sRealName = null;
    private static String sBtnText = null;

    public static void showTaoFriendGuideBanner(Context context, ComTaobaoMtopRedbullGetbannerinfoResponseData obj) {
        if (obj != null) {
            // Every missing field becomes an empty string, so the remote side never receives a
            // null from this path.
            sUserId = obj.getUserId() == null ? "" : obj.getUserId();
            sUserNick = obj.getFromName() == null ? "" : obj.getFromName();
            sTips = obj.getText() == null ? "" : obj.getText();
            sIsFriend = obj.getIsFriend();
            sUserAvatar = obj.getPicUrl() == null ? "" : obj.getPicUrl();
            sRealName = obj.getMyName() == null ? "" : obj.getMyName();
            sBtnText = obj.getButtonTitle() == null ? "" : obj.getButtonTitle();
            // A bind happens only for a non-empty user id and nick that belong to someone other
            // than the logged-in user who is not already a friend; for example, an empty userId,
            // or an id equal to Login.getUserId(), stops here.
            if (sUserId != null && !TextUtils.isEmpty(sUserId) && sUserNick != null && !TextUtils.isEmpty(sUserNick) && !TextUtils.equals(Login.getUserId(), sUserId) && !sIsFriend) {
                // Stored before the task starts, because both the bind and the later unbind read
                // this field.
                sContext = context;
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        // The intent names the service by the interface's class name; the
                        // connection callbacks run later and read the statics as they stand then.
                        IMContactsGuide.sContext.bindService(new Intent(IContactsShare.class.getName()), IMContactsGuide.sConnection, 1);
                        return null;
                    }
                }.execute(new Void[0]);
            }
        }
    }
}
