// Stand-in for the AIDL service locator library: binds the app's service whose intent filter
// action is the interface's name and returns its interface, waiting up to five seconds; null when
// no service of the app handles it. Must not be called on the main thread.
package com.taobao.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Services {

    @SuppressWarnings("unchecked")
    public static <T extends IInterface> T get(Context context, Class<T> iface) {
        Intent intent = new Intent(iface.getName());
        intent.setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return null;
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            latch.await(5, TimeUnit.SECONDS);
            if (binder[0] == null) {
                return null;
            }
            Class<?> stub = Class.forName(iface.getName() + "$Stub");
            return (T) stub.getMethod("asInterface", IBinder.class).invoke(null, binder[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
