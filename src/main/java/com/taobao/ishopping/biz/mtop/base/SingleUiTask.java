/*
 * Dispatches one runnable asynchronously, choosing the queue by the runnable's type when start is
 * called.
 */
package com.taobao.ishopping.biz.mtop.base;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

/**
 * @ClassName: SingleUiTask
 * @PackageName: com.taobao.ishopping.biz.mtop.base
 */

public class SingleUiTask {
    private Runnable runnable;

    private SingleUiTask() {}

    public SingleUiTask(Runnable runnable) {
        this.runnable = runnable;
    }

    public void start() {
        // NotUiRunnable subclasses go to the default-priority global queue; any other runnable,
        // anonymous ones included, runs on the main queue.
        if (runnable instanceof NotUiRunnable) {
            DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(runnable);
        } else {
            DispatchUtil.getMainQueue().async(runnable);
        }
    }
}
