package com.alibaba.wukong.im;

/**
 * Schedules the Doraemon requests: one network fetch per URL at a time (later requests for it
 * wait for its answer), and groups that can be paused, resumed and canceled together.
 */
public interface IScheduler {

    void enqueue(BaseRequest request);

    void dispatchFetch(BaseRequest request);

    void onResponseReady(BaseRequest request);

    void finish(BaseRequest request);

    void onCanceled(BaseRequest request);

    void addToGroup(BaseRequest request, String group);

    void removeFromGroup(BaseRequest request, String group);

    void cancelGroup(String group, boolean mayInterrupt);

    void pauseGroup(String group);

    void resumeGroup(String group);
}
