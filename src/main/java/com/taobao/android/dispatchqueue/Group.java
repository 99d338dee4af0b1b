/*
 * async, enter and leave each return a Group, so calls can chain.
 */
package com.taobao.android.dispatchqueue;

/**
 * 任务组：等待一组任务全部完成
 */
public interface Group {

    Group async(Runnable block, Queue queue);

    Group enter();

    Group leave();

    void await();

    void notify(Runnable block, Queue queue);
}
