/*
 * Swaps PowerManager's internal service object for a dynamic proxy through reflection, so each
 * call through that PowerManager reaches invoke. For acquireWakeLock and releaseWakeLock, invoke
 * records the time, the WakeLock method, the calling frame and the stringified arguments in an
 * AlarmCallStats, then notifies listeners. Every call, recorded or not, is then forwarded to the
 * original service. If any reflective step fails, a warning is logged, the PowerManager is left
 * unchanged and callStats stays null.
 */
package com.alibaba.wukong.im;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class WakelockMonitor implements InvocationHandler {
    private String TAG = "WacklockMonitor";
    private List<AlarmCallListener> listeners = new ArrayList<AlarmCallListener>();
    /**
     * Stays null unless the hook was installed; invoke checks for this.
     */
    private AlarmCallStats callStats;
    /**
     * The real service captured before the swap; every proxied call is delegated to it.
     */
    private Object systemService;
    public WakelockMonitor(Context context){
        try {
            // The interface is looked up by name, and the proxy implements it.
            Class<?> iPowerManagerClz = Class.forName("android.os.IPowerManager");
            Field systemServiceField = PowerManager.class.getDeclaredField("mService");
            systemServiceField.setAccessible(true);
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // Read before replacing the field so invoke can still reach the real implementation.
            systemService = systemServiceField.get(powerManager);
            // Replace the PowerManager's service with a proxy that records wake lock calls
            Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{iPowerManagerClz}, this);
            // From here on, calls through this PowerManager go to invoke.
            systemServiceField.set(powerManager, proxy);
            callStats = new AlarmCallStats();
            // Records are tagged with type 4, the same value passed to listeners.
            callStats.type = 4;
        }catch (ClassNotFoundException e){
            Log.w(TAG, "alarm monitor start failed, because IPowerManager class is not exist");
        } catch (NoSuchFieldException e) {
            Log.w(TAG,"alarm monitor start failed, because mService filed is not exist");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "alarm monitor start failed, because hooking IAlarmManager service is failed");
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if("acquireWakeLock".equals(method.getName()) || "releaseWakeLock".equals(method.getName())){
            // A fresh exception captures the current stack, which holds the WakeLock frames and
            // the app code that called them.
            Exception exp = new Exception();
            exp.fillInStackTrace();
            StackTraceElement[] stacks = exp.getStackTrace();
            int size = stacks.length;
            StackTraceElement caller = null;
            String methodname = null;
            // Walk from the bottom of the stack up to the WakeLock call; the frame before it is the caller
            for (int i = size - 1; i >= 0; --i) {
                StackTraceElement stack = stacks[i];
                // startsWith also matches nested class names, such as a name beginning
                // "android.os.PowerManager$WakeLock".
                if (stack.getClassName() != null
                        && stack.getClassName().startsWith(
                        PowerManager.WakeLock.class.getName())) {
                    methodname = stack.getMethodName();
                    break;
                }

                // If no WakeLock frame exists, the loop ends with methodname null and caller set
                // to stacks[0].
                caller = stack;
            }

            if (callStats != null) {
                AlarmCallStats.CallRecord cr = new AlarmCallStats.CallRecord();
                cr.timestamp = System.currentTimeMillis();
                // This is the WakeLock method name from the stack, not the service method that
                // reached invoke.
                cr.method = methodname;
                if (caller != null) {
                    cr.caller = caller.getClassName() + "." + caller.getMethodName();
                }

                // With null or empty args, cr.args stays null.
                if (args != null && args.length > 0) {
                    cr.args = new String[args.length];
                    for (int i = 0; i < args.length; ++i) {
                        if (args[i] != null) {
                            cr.args[i] = args[i].toString();
                        } else {
                            cr.args[i] = "null";
                        }
                    }
                }
                callStats.records.add(cr);
            } else {
                Log.w(TAG, "wacklock monitor's callstatistics is null");
            }
           // Listeners are notified even when callStats is null.
           for(AlarmCallListener listener : listeners){
               listener.onCall(4, methodname, caller, args);
           }
        }
        Object result = null;
        try {
            // An exception from the real service is thrown on to the caller.
            result = method.invoke(systemService, args);
        }catch (InvocationTargetException e){
            // The reflection wrapper is unwrapped so the caller sees the service's own exception.
            throw e.getCause() != null ? e.getCause() : e;
        }
        return result;
    }
}
