package com.taobao.android.dispatchqueue;

/**
 * Runs blocks on the queue it was made with: at once when the caller is already on that queue,
 * otherwise posted to it. The default one keeps the queue of the thread that created it.
 */
public class RunQueueContext {

    private final Queue queue;

    public RunQueueContext() {
        this(DispatchUtil.getDefaultQueue());
    }

    public RunQueueContext(Queue queue) {
        this.queue = queue;
    }

    public void run(Runnable block) {
        if (queue.equals(DispatchUtil.getCurrentQueue())) {
            block.run();
        } else {
            queue.async(block);
        }
    }
}
