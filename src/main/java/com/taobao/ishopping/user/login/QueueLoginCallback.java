package com.taobao.ishopping.user.login;

import com.taobao.android.dispatchqueue.RunQueueContext;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards every callback to the delegate through a run queue.
 */
public class QueueLoginCallback implements ILoginCallBack {
    private final ILoginCallBack delegate;
    /**
     * Each instance starts with its own context, so callbacks are queued even if
     * setRunQueueContext is never called.
     */
    private RunQueueContext runQueueContext = new RunQueueContext();

    /**
     * delegate must be non-null; every callback calls it without a check.
     */
    public QueueLoginCallback(@NotNull ILoginCallBack delegate) {
        this.delegate = delegate;
    }

    /**
     * A null argument is ignored, so runQueueContext is never null.
     */
    public void setRunQueueContext(RunQueueContext runQueueContext) {
        if (runQueueContext != null) {
            this.runQueueContext = runQueueContext;
        }
    }

    @Override
    public void isInLogin() {
        // Every callback is wrapped in a Runnable; the RunQueueContext decides when it runs
        // relative to the caller.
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
