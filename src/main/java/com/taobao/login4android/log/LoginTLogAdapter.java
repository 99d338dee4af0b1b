/*
 * Routes login-module log calls either to TLog, reached through reflection, or to
 * android.util.Log. A static initializer resolves the TLog class and its five logging methods
 * once, when the class loads. Any failure there clears tLogEnabled, so every later call takes the
 * android.util.Log branch for the rest of the process. Each public method checks that flag and
 * hands its arguments to the shared invoke helper, which calls the matching resolved Method.
 */
package com.taobao.login4android.log;

import android.util.Log;

import java.lang.reflect.Method;

public class LoginTLogAdapter {
    private static final String TAG="login.TLogAdapter";
    /**
     * Stays true only if the class and all five methods resolve, and it is never set back to true
     * after loading.
     */
    private static boolean tLogEnabled = true;

    private static Class<?> tlogCls = null;
    private static Method logd = null;
    private static Method logi = null;
    private static Method logw = null;
    private static Method loge = null;
    private static Method logeThrowable = null;

    // Looks up TLog via reflection; falls back to android.util.Log when unavailable.
    static {
        try {
            tlogCls = Class.forName("com.taobao.tao.log.TLog");
            logd = tlogCls.getDeclaredMethod("logd", String.class, String.class);
            logi = tlogCls.getDeclaredMethod("logi", String.class, String.class);
            logw = tlogCls.getDeclaredMethod("logw", String.class, String.class);
            loge = tlogCls.getDeclaredMethod("loge", String.class, String.class);
            logeThrowable = tlogCls.getDeclaredMethod("loge", String.class, String.class,Throwable.class);
        } catch (ClassNotFoundException e) {
            tLogEnabled = false;
            Log.w(TAG, "cannot find TLog class.", e);
        } catch (NoSuchMethodException e) {
            tLogEnabled = false;
            Log.w(TAG, "cannot find method.", e);
        } catch (Throwable t) {
            tLogEnabled = false;
            Log.w(TAG, "TLog catch Exception.", t);
        }
    }

    /**
     * Passes tlogCls as the receiver. An exception from the call is caught and reported under TAG,
     * so that message is not written to android.util.Log instead.
     */
    private static void invoke(Method method,Object... args){
        try{
            method.invoke(tlogCls,args);
        }catch (Exception e) {
            Log.w(TAG, "invoke method error", e);
        }
    }

    /**
     * debug messages, logged at info level
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if(tLogEnabled){
            // TLog receives debug messages through its info method, the same level the fallback
            // branch uses.
            invoke(logi,tag,msg);
        }else{
            Log.i(tag,msg);
        }
    }

    /**
     * logi the static strings
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if(tLogEnabled){
            invoke(logi,tag,msg);
        }else{
            Log.i(tag,msg);
        }
    }

    /**
     * logw the static strings(Warn level)
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if(tLogEnabled){
            invoke(logw,tag,msg);
        }else{
            Log.w(tag,msg);
        }
    }


    public static void e(String tag, String msg) {
        if(tLogEnabled){
            invoke(loge,tag,msg);
        }else{
            Log.e(tag,msg);
        }
    }

    /**
     * loge the static strings with a throwable(Error level)
     *
     * @param tag
     * @param msg
     * @param throwable
     */
    public static void e(String tag, String msg,Throwable throwable) {
        if(tLogEnabled){
            // Uses the three-argument loge overload, so the throwable reaches TLog along with the
            // message.
            invoke(logeThrowable,tag,msg,throwable);
        }else{
            Log.e(tag,msg,throwable);
        }
    }

}
