/*
 * Starts the IM layer once and hands out its services afterward. launch runs the setup steps in a
 * fixed order under the class lock and sets the volatile flag last; getIMService checks that flag
 * and throws until launch has finished. The other static methods forward settings and listeners
 * without checking the flag.
 */
package com.alibaba.wukong.im;

import android.content.Context;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncService;

import java.util.concurrent.Executor;

/**
 * IM service engine: get IMService (MUST call launch() method first)
 *
 */
public class IMEngine {
    private static final String TAG = "IMEngine";

    /**
     * Volatile so getIMService, which reads it without the class lock, sees the true written at
     * the end of launch.
     */
    private static volatile boolean mInitialized = false;

    /**
     * 获取 IMService 对象实例
     */
    public static <T> T getIMService(Class<T> clazz) {
        verify();
        return IMModule.getInstance().getService(clazz);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public synchronized static void launch(Context context) {
        // A second call returns without doing anything, so only the context from the first
        // successful call is used.
        if (!mInitialized) {
            // Failures here and in the auth init are logged and swallowed so launch goes on; the
            // other steps have no catch, and an exception there leaves mInitialized false, so a
            // later launch runs every step again.
            try {
                Doraemon.init(context);
            } catch (Exception e) {
                Log.e(TAG, "[IM] Doraemon init error", e);
            }

            DBManager.getInstance().init(context);
            DBManager.getInstance().setCryptEnabled(true);
            WKManager.setVersion("im", 14);

            try {
                AuthService.getInstance().init(context);
            } catch (Exception e) {
                Log.e(TAG, "[IM] lwp or auth init error");
            }

            // init global context
            IMContext.getInstance().init(context);

            // The new instances are not stored anywhere here.
            new LaunchInitializer();
            new AuthBroadcastManager(context);

            // init app status manager
            AppStatusManager.init();

            // register sync listeners
            IMModule.getInstance().getService(SyncService.class)
                    .addSyncEventListener(new UserServiceImpl.UserSyncListener());

            IMModule.getInstance().getService(SyncService.class)
                    .addSyncEventListener(new FollowServiceImpl.FollowSyncListener());

            TraceLogger2.info("[TAG] IMEngine", "IM init");

            // Set only after every step above, so a failed launch leaves getIMService throwing.
            mInitialized = true;
        }
    }

    private static void verify() {
        if (!mInitialized) {
            throw new RuntimeException("please call IMEngine.launch method first");
        }
    }

    /**
     * 传一个线程池进来
     */
    public static void setThreadPool(final Executor executor) {
        IMContext.getInstance().setExecutor(executor);
    }

    /**
     * 设置用户是否可以使用IM
     */
    public static void setUserAvailable(boolean userAvailable) {
        IMConstants.USER_AVAILABLE = userAvailable;
    }

    /**
     * 注册监听
     *
     * @param imListener
     */
    public static void registerListener(IMListener imListener) {
        StatusNotifyDispatcher.addListener(imListener);
    }

    /**
     * 解注册监听
     *
     * @param imListener registerListener中的实例
     */
    public static void unregisterListener(IMListener imListener) {
        StatusNotifyDispatcher.removeListener(imListener);
    }
}
