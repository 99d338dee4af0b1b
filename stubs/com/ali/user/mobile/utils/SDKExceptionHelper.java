// Stand-in for the account SDK: tells the user that an account RPC failed.
package com.ali.user.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.AliUserLog;

public class SDKExceptionHelper {
    private static final SDKExceptionHelper sInstance = new SDKExceptionHelper();

    public static SDKExceptionHelper getInstance() {
        return sInstance;
    }

    public void rpcExceptionHandler(final Exception e) {
        AliUserLog.e("SDKExceptionHelper", String.valueOf(e));
        final Context context = DataProviderFactory.getApplicationContext();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, e.getMessage() == null ? "网络异常" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
