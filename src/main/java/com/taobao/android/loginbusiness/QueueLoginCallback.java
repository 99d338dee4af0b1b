/*
 * ILoginCallBack wrapper that hands each event to a RunQueueContext as a Runnable instead of
 * calling the delegate directly. Which thread the delegate runs on, and when, depends on the
 * context in use. Each method reads the runQueueContext field at call time, so setRunQueueContext
 * affects only events delivered after it.
 */
package com.taobao.android.loginbusiness;

import com.taobao.android.dispatchqueue.RunQueueContext;

import org.jetbrains.annotations.NotNull;

/**
 * 把登录回调放到任务队列里面执行
 * 可以通过{@link #setRunQueueContext(RunQueueContext)} 自定义队列
 */
public class QueueLoginCallback implements ILoginCallBack {

    private final ILoginCallBack delegate;
    /**
     * Each wrapper gets its own default context until setRunQueueContext replaces it.
     */
    private RunQueueContext runQueueContext = new RunQueueContext();

    /**
     * 设置执行回调的队列, 传入null时保持原来的队列
     */
    public void setRunQueueContext(RunQueueContext runQueueContext) {
        if (runQueueContext != null) {
            this.runQueueContext = runQueueContext;
        }
    }

    /**
     * The delegate must be non-null, because every queued Runnable calls it without a check.
     */
    public QueueLoginCallback(@NotNull ILoginCallBack callBack) {
        this.delegate = callBack;
    }

    @Override
    public void isInLogin() {
        // Each event is wrapped in a new Runnable that forwards to the same-named delegate method.
        // The other four methods follow the same pattern.
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.isInLogin();
            }
        });
    }

    @Override
    public void onCancel() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.onCancel();
            }
        });
    }

    @Override
    public void onFailed() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.onFailed();
            }
        });
    }

    @Override
    public void onLogout() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.onLogout();
            }
        });
    }

    @Override
    public void onSuccess() {
        runQueueContext.run(new Runnable() {
            @Override
            public void run() {
                delegate.onSuccess();
            }
        });
    }
}
