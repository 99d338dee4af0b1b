package com.taobao.rxm.schedule;

/**
 * Consuming threads, where the producer and consumers can be scheduled to different threads
 * 消费线程，在这里可以将生产者和消费者调度到不同的线程
 */
public interface Scheduler {

    /**
     * 获得调度者当前的状态
     */
    public String getStatus();

    /**
     * Whether schedule() runs actions on the main thread.
     */
    public boolean isScheduleMainThread();

    /**
     * Being schedule on target thread
     */
    public void schedule(ScheduledAction scheduleAction);
}
