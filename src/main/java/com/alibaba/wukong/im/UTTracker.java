/*
 * Static facade over the TBS user-tracking SDK and AppMonitor that records clicks, item
 * selections, page enter and leave, custom events and user account changes. A static initializer
 * probes for both SDK classes by name and sets utAvailable. When the classes are missing, the
 * tracking entry points other than commitEvent behave in one of two ways: they throw a
 * RuntimeException if the app runs under one specific package name, and otherwise log a warning
 * and return. setContext supplies the package name for those checks, and init configures both SDKs
 * with the application. Most SDK calls are wrapped so that any Throwable is printed rather than
 * propagated.
 */
package com.alibaba.wukong.im;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;

public class UTTracker {

    /**
     * Read only for its package name in the unavailable-SDK branches; init uses its Application
     * argument instead.
     */
    private static Context sContext;

    /**
     * Set by the static initializer, and true only when both SDK classes load.
     */
    public static boolean utAvailable = false;

    /**
     * When non-empty, enterPage and leavePage prepend it as "userId=<id>" to the page arguments.
     */
    private static String userId = null;
    private static int statisticsInterval = 600;
    static {
        try {
            // Class.forName throws ClassNotFoundException for a missing class, which lands in the
            // catch and leaves utAvailable false.
            Class<?> clazz = Class.forName("com.taobao.statistic.TBS");
            Class<?> clazz2 = Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
            if (clazz != null && clazz2 != null) {
                utAvailable = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            utAvailable = false;
        }

    }

    /**
     * Must be called before any method below reaches its unavailable branch, since that branch
     * reads the package name from this context.
     */
    public static void setContext(Context context) {
        sContext = context;
    }

    public static void clickControl(String name, String... args) {
        if (!utAvailable) {
            // 该包名下缺少UT模块时直接抛出异常，其余情况仅打印警告
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } 
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        
        try {
            // Reports a button-type control click with the given name and extra arguments.
            com.taobao.statistic.TBS.Adv.ctrlClicked(com.taobao.statistic.CT.Button, name, args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void selectItem(String name, int index) {
        if (!utAvailable) {
            // 该包名下缺少UT模块时直接抛出异常，其余情况仅打印警告
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } 
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        
        try {
            com.taobao.statistic.TBS.Page.itemSelected(com.taobao.statistic.CT.Button, name, index);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Userid，之后的enterPage/leavePage调用会附带该userId
     * 
     * @param userid
     */
    public static void setUserId(String userid) {
        userId = userid;
    }

    public static String getUserId() {
        return userId;
    }

    public static void enter(String name) {
        // Passes null arguments, so the SDK receives either null or only the userId parameter.
        enterPage(name, null);
    }

    public static void enterPage(String name, String args) {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        try {
            if (TextUtils.isEmpty(userId)) {
                com.taobao.statistic.TBS.Adv.enter(name, args);
            } else {
                // For example, userId "u1" with args "a=1" gives "userId=u1,a=1", and with empty
                // args gives just "userId=u1".
                String params = "userId=" + userId;
                if (!TextUtils.isEmpty(args)) {
                    params = params + "," + args;
                }
                com.taobao.statistic.TBS.Adv.enter(name, params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void leave(String name) {
        leavePage(name, null);
    }

    public static void leavePage(String name, String args) {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        try {
            if (TextUtils.isEmpty(userId)) {
                com.taobao.statistic.TBS.Adv.leave(name, args);
            } else {
                // Builds the same prefixed argument string as enterPage.
                String params = "userId=" + userId;
                if (!TextUtils.isEmpty(args)) {
                    params = params + "," + args;
                }
                com.taobao.statistic.TBS.Adv.leave(name, params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other entry points, this one skips the utAvailable check and does not catch
     * exceptions thrown by the SDK.
     */
    public static void commitEvent(int eventId, Object args1, Object args2) {
        com.taobao.statistic.TBS.Ext.commitEvent(eventId, args1, args2);
    }

    /**
     * StrictMode exists from API level 9, which this annotation declares for lint.
     */
    @TargetApi(9)
    public static void init(Application application, String ttid, int runningMode, String appKey, String appSecret) {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(application.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        try {
            try {
                // Two mode sources are used. Doraemon.getRunningMode() controls the StrictMode
                // handling, while the runningMode argument controls SDK debug output, crash
                // handler shutdown and AppMonitor logging. In debug mode the VM policy is replaced
                // with an empty one, so nothing the SDKs do during setup is detected.
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                }
                TBS.setEnvironment(application);
                TBS.CrashHandler.disableEffect();
                TBS.CrashHandler.setSubmitToSystemFlag();// 提交日志到系统
                if (runningMode == Doraemon.MODE_DEBUG) {
                    TBS.turnDebug();
                    TBS.CrashHandler.turnOff();
                }
                
                TBS.setChannel(ttid);
                TBS.setKey(appKey, "123456");
                TBS.turnOnSecuritySDKSupport();
                TBS.init();
                AppMonitor.init(application);
                AppMonitor.setSampling(10000);
                AppMonitor.setStatisticsInterval(statisticsInterval);
                // Only release mode turns AppMonitor logging off; other modes keep its default
                // setting.
                if (runningMode == Doraemon.MODE_RELEASE) {
                    AppMonitor.enableLog(false);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } finally {
            // Runs whether or not setup threw, so in debug mode init ends with leak detection on
            // once past the availability check. Below API 11 it checks SQLite objects, from 11 to
            // 15 it adds closable objects, and from 16 it also adds registration objects, each
            // with a log penalty.
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                if (Build.VERSION.SDK_INT < 11) {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
                } else {
                    if (Build.VERSION.SDK_INT < 16) {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
                    } else {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().detectLeakedRegistrationObjects().penaltyLog().build());
                    }
                }
            }
        }
    }

    public static void uninit() {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        try {
            TBS.uninit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateUserAccount(String account) {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        // A null or empty account is ignored, and the SDK call is not wrapped in a try/catch.
        if (!TextUtils.isEmpty(account)) {
            com.taobao.statistic.TBS.updateUserAccount(account);
        }
    }

    public static void registerUser(String nick) {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        // As with updateUserAccount, a null or empty nick is skipped and SDK exceptions reach the
        // caller.
        if (!TextUtils.isEmpty(nick)) {
            com.taobao.statistic.TBS.userRegister(nick);
        }
    }

    public static void forceUpload() {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        try {
            com.taobao.statistic.TBS.Adv.forceUpload();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void commitPageEvent(String pageName, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        // Passes the varargs straight to the SDK without catching its exceptions.
        com.taobao.statistic.TBS.Ext.commitEvent(pageName, eventId, arg1, arg2, arg3, args);
    }

    public static void commitPageEventArgs(String pageName, int eventId, Object arg1, Object arg2, Object arg3) {
        if (!utAvailable) {
            if ("com.alibaba.android.rimet".equals(sContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }
            DoraemonLog.w("DoraemonUT", "please add UT module");
            return;
        }
        // Delegates with an empty varargs array, and commitPageEvent repeats the availability
        // check.
        commitPageEvent(pageName, eventId, arg1, arg2, arg3);
    }
}
