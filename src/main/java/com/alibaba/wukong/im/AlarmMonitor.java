/*
 * Replaces the private service object inside the AlarmManager returned by the given context with a
 * dynamic proxy, so every call to that service passes through invoke. The constructor keeps the
 * original service object and installs the proxy in its place. For methods named set, remove,
 * setInexactRepeating or setRepeating, invoke builds a call record, adds it to callStats and
 * notifies the listeners. After that, every call, recorded or not, is forwarded to the original
 * service.
 */
package com.alibaba.wukong.im;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Hooks the AlarmManager service with a proxy and records calls that set or remove alarms.
 */
public class AlarmMonitor implements InvocationHandler {

    /**
     * The real service object read from mService; invoke forwards every call here, so the alarms
     * themselves still behave as before the hook.
     */
    private Object alarmService;

    private String TAG = "AlarmMonitor";

    private List<AlarmCallListener> listeners = new ArrayList<AlarmCallListener>();
    
    private AlarmCallStats callStats;

    public AlarmMonitor(Context context) {
        try {
            Class<?> iAlarmManagerClz = Class.forName("android.app.IAlarmManager");

            Field alarmManager_mService = AlarmManager.class.getDeclaredField("mService");
            alarmManager_mService.setAccessible(true);
            AlarmManager alarmManagerObj = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmService = alarmManager_mService.get(alarmManagerObj);
            // The proxy implements only IAlarmManager and uses this object as handler, so every
            // interface method, not just alarm-setting ones, reaches invoke.
            Object alarmManagerHooker = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] { iAlarmManagerClz }, this);
            alarmManager_mService.set(alarmManagerObj, alarmManagerHooker);

            callStats = new AlarmCallStats();
            // The same type value 2 is passed to listeners in invoke.
            callStats.type = 2;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "alarm monitor start failed, because IAlarmManager class is not exist");
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "alarm monitor start failed, because mService filed is not exist");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "alarm monitor start failed, because hooking IAlarmManager service is failed");
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if ("set".equals(method.getName()) || "remove".equals(method.getName())
                || "setInexactRepeating".equals(method.getName()) || "setRepeating".equals(method.getName())) {
            
            // The exception is never thrown; it only captures the current call stack.
            Exception exception = new Exception();
            exception.fillInStackTrace();
            StackTraceElement[] array = exception.getStackTrace();

            // walk from the outermost frame towards AlarmManager; the last frame seen before it is the caller
            String callMethod = null;
            StackTraceElement beforeAlarmManager = null;
            int arrayLen = array.length;
            // Index 0 is the innermost frame (this handler), so the loop walks from the outermost
            // frame inward, overwriting beforeAlarmManager until it meets the first AlarmManager
            // frame. E.g. frames [invoke, proxy.set, AlarmManager.set, Caller.schedule, main] give
            // callMethod "set" and caller "Caller.schedule". With no AlarmManager frame,
            // callMethod stays null and beforeAlarmManager ends as frame 0.
            for (int i = arrayLen-1; i >= 0; i--) {
                if (array[i].getClassName() != null
                        && array[i].getClassName().startsWith(AlarmManager.class.getName())) {
                    callMethod = array[i].getMethodName();
                    break;
                } else {
                    beforeAlarmManager = array[i];
                }
            }
            
            if (callStats != null) {
                AlarmCallStats.CallRecord record = new AlarmCallStats.CallRecord();
                record.time = System.currentTimeMillis();
                record.callMethod = callMethod;
                if (beforeAlarmManager != null)
                    record.caller = beforeAlarmManager.getClassName() + "." + beforeAlarmManager.getMethodName();
                // The proxy passes null args for methods without parameters; record.args is then
                // left unset, and null elements are stored as the text "null".
                if (args != null) {
                    int len = args.length;
                    if (len > 0) {
                        record.args = new String[len];
                        for (int i=0; i<len; ++i) {
                            if (args[i] != null)
                                record.args[i] = args[i].toString();
                            else
                                record.args[i] = "null";
                        }
                    }
                }
                // Records are appended once per matching call; nothing in this class removes them.
                callStats.records.add(record);
            } else {
                Log.w(TAG, "alarm monitor's callstatistics is null");
            }

            for (AlarmCallListener listener : listeners) {
                listener.onCall(2, callMethod, beforeAlarmManager, args);
            }
        }
        
        try {
            // InvocationTargetException is unwrapped so callers see the exception the real service
            // threw, as if no proxy were present.
            return method.invoke(alarmService, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
