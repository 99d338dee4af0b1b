/*
 * Marks tasks that SingleUiTask runs on a background queue; runOnUi posts follow-up work to the
 * main queue.
 */
package com.taobao.ishopping.biz.mtop.base;

import com.taobao.android.dispatchqueue.queue.MainQueue;

/**
 * @ClassName: NotUiRunnable
 * @PackageName: com.taobao.ishopping.biz.mtop.base
 */

public abstract class NotUiRunnable implements Runnable {
    public void runOnUi(Runnable runnable) {
        MainQueue.getMainQueue().async(runnable);
    }
}
