/*
 * Static entry points connect the app to the ACCS push channel. bindApp configures logging and
 * mode, then binds with the shared appReceiver. bindUser and unbindUser attach or detach a user
 * id. The foreground and background calls pass app visibility on to the network SessionCenter. The
 * receiver only logs each ACCS callback, except for service lookups, which it answers from the
 * SERVICES table.
 */
package com.taobao.ishopping.common.accs;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.SessionCenter;

import com.taobao.accs.ACCSManager;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.util.LogTimber;

import java.util.HashMap;
import java.util.Map;

public class TaobaoAccsFacade {

    private static final String TAG = "TaobaoAccsFacade";
    /**
     * Shared callback object handed to ACCSManager.bindApp; it holds no state of its own, so every
     * bind reuses the same instance.
     */
    public static IAppReceiver appReceiver = new IAppReceiver() {
        @Override
        public void onData(String userId, String dataId, byte[] data) {
            LogTimber.i("onData userId:" + userId + " dataId:" + dataId);
        }

        @Override
        public void onBindApp(int errorCode) {
            LogTimber.i("onBindApp errorCode:" + errorCode);
        }

        @Override
        public void onUnbindApp(int errorCode) {
            LogTimber.i("onUnbindApp errorCode:" + errorCode);
        }

        @Override
        public void onBindUser(String userId, int errorCode) {
            LogTimber.i("onBindUser userId:" + userId + " errorCode:" + errorCode);
        }

        @Override
        public void onUnbindUser(int errorCode) {
            LogTimber.i("onUnbindUser errorCode:" + errorCode);
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
            LogTimber.i("onSendData dataId:" + dataId + " errorCode:" + errorCode);
        }

        @Override
        public String getService(String serviceId) {
            // SERVICES is declared below this receiver, yet the lookup works because the field is
            // read at call time, after class initialization has finished. A missing or empty id
            // yields an empty string rather than null.
            String service = SERVICES.get(serviceId);
            if (TextUtils.isEmpty(service)) {
                service = "";
            }
            return service;
        }

        @Override
        public Map<String, String> getAllServices() {
            // Returns the same map instance, not a copy.
            return SERVICES;
        }

    };

    /**
     * Maps service ids to receiver class names, and the three agoo ids share one class. It is
     * built as an anonymous HashMap subclass with an initializer block, hence its own
     * serialVersionUID.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        private static final long serialVersionUID = 2527336442338823324L;

        {
            put("agooSend", "org.android.agoo.accs.AgooService");
            put("agooAck", "org.android.agoo.accs.AgooService");
            put("agooTokenReport", "org.android.agoo.accs.AgooService");

            put("im", "com.taobao.tao.amp.remote.AccsReceiverCallback");
        }

    };

    public static void enterForeground() {
        SessionCenter.getInstance().enterForeground();
    }

    public static void enterBackgroud() {
        SessionCenter.getInstance().enterBackground();
    }

    public static void bindApp(Context context, String appkey, String ttid) {
        // Turns off tlog output in both the ACCS and the network ALog classes before binding.
        ALog.setUseTlog(false);

        anet.channel.util.ALog.setUseTlog(false);

        LogTimber.d("ACCS mode: " + EnvUtil.ENV_PROPERTIES.getAccsMode());
        // The mode from the environment config is applied first, then bindApp is called with the
        // shared receiver.
        ACCSManager.setMode(context, EnvUtil.ENV_PROPERTIES.getAccsMode());
        ACCSManager.bindApp(context, appkey, ttid, appReceiver);
    }

    public static void registAgooService(Context context) {
        context.getApplicationContext();
    }

    public static void unregistAgooService() {
    }

    public static void bindUser(Context context, String userId) {
        ACCSManager.bindUser(context, userId);
    }

    public static void unbindUser(Context context) {
        ACCSManager.unbindUser(context);
    }
}
