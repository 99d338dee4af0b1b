/*
 * Holds one Runnable and, on each start call, posts it asynchronously to the main dispatch queue.
 */
package com.taobao.ishopping.common.util;

import com.taobao.android.dispatchqueue.DispatchUtil;

public class SingleUiTask {

    private Runnable runnable;

    public SingleUiTask(Runnable task) {
        this.runnable = task;
    }

    public void start() {
        DispatchUtil.getMainQueue().async(this.runnable);
    }

}
