/*
 * Adds app-wide lifecycle behaviour to the activity it proxies. On resume it rebinds the crash
 * handler and reports the page to the tracker. When the app is not marked as in the foreground, it
 * marks it so and starts the foreground tasks: a hot patch query, a password check and clearing
 * group chat notifications. On stop it marks the app as in the background once the foreground
 * check fails. While lifecycle blocking is on, onResume and onStop are queued in mDelayRunnable
 * instead of running. setBlockLifecyle(false) replays them in the order they arrived, and the
 * proxy also wraps the base context with Calligraphy.
 */
package com.taobao.ishopping.common.activity;

import android.content.Context;
import android.os.Bundle;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.common.IShoppingCommon;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TaoPassword;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.CrashHandler;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.IMService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.updatecenter.hotpatch.HotPatchManager;

import java.util.LinkedList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CommonActivityProxy extends BaseActivityProxy {

    /**
     * When true, onResume and onStop defer themselves instead of running.
     */
    private boolean mIsBlockLifecycle;

    /**
     * FIFO queue of deferred lifecycle calls, created lazily on the first deferral, so it stays
     * null until something is blocked.
     */
    private LinkedList<Runnable> mDelayRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs before the blocking check, so a deferred resume binds the handler once when queued
        // and again when replayed.
        CrashHandler.getInstance().bindExceptionHandler();
        if(mIsBlockLifecycle){
            // The runnable calls this onResume again rather than super, so the flag is re-checked
            // on replay. setBlockLifecyle clears the flag before replaying, so the replay takes
            // the else branch.
            addDelayRunnable(new Runnable() {
                @Override
                public void run() {
                    onResume();
                }
            });
        }else{
            super.onResume();
            if(isNeedUT()){
                UserTracker.pageAppear(getActivity());
            }
            // The foreground tasks run only when the app is not already reported as foreground,
            // and the status is set before they start.
            if(!IShoppingCommon.getInstance().isAppOnForeground()) {
                IShoppingCommon.getInstance().onAppStatusChanged(true);
                queryNewHotPatch();
                checkTaoPassword();
                clearGroupChatNotify();
            }
        }
    }

    @Override
    public void onStop() {
        if(mIsBlockLifecycle){
            addDelayRunnable(new Runnable() {
                @Override
                public void run() {
                    onStop();
                }
            });
        }else{
            super.onStop();
            // Background is reported only when the static check on this activity says the app has
            // left the foreground.
            if(!IShoppingCommon.isAppOnForeground(getActivity())) {
                IShoppingCommon.getInstance().onAppStatusChanged(false);
            }
        }
    }

    @Override
    public Context attachBaseContext(Context newBase) {
        return CalligraphyContextWrapper.wrap(newBase);
    }

    @Override
    public void setBlockLifecyle(boolean isBlock){
        mIsBlockLifecycle = isBlock;
        // Unblocking replays queued calls at once; blocking again leaves the queue untouched.
        if(!isBlock){
            runDelayRunnable();
        }
    }

    private void checkTaoPassword() {
        try {
            TaoPassword.check(getActivity());
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }

    private void queryNewHotPatch() {
        // The hot patch query runs on a default-priority global queue, off the resume call.
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                //查询热更新信息
                HotPatchManager.getInstance().queryNewHotPatch("android_taobaoguang_hotpatch");
            }
        });
    }

    private void clearGroupChatNotify(){
        try {
            ModuleService.getService(IMService.class).clearGroupChatNotify();
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }

    protected void addDelayRunnable(Runnable runnable) {
        if(mDelayRunnable == null){
            mDelayRunnable = new LinkedList<>();
        }
        mDelayRunnable.add(runnable);
    }

    protected void runDelayRunnable() {
        if(mDelayRunnable == null || mDelayRunnable.size() == 0){
            return;
        }
        // Each runnable is removed before it runs, so one that throws is not retried. A queued
        // resume followed by a stop replays as resume, then stop.
        while (mDelayRunnable.size() > 0) {
            Runnable runnable = mDelayRunnable.removeFirst();
            runnable.run();
        }
    }
}
