package com.alibaba.wukong.im;

/**
 * Watches the events of the event butler: posted, handled (start and end) or discarded.
 */
public interface EventMonitor {
    void onEventPosted(Object event);

    void onEventHandleStart(Object event);

    void onEventHandleEnd(Object event);

    void onEventDiscarded(Object event);
}
