/*
 * Holds an integer event id that a subclass fixes when it constructs the event.
 */
package com.taobao.taolive.ui.event;

public class BaseEvent {
    private int mEventId = -1;

    protected BaseEvent(int evenId) {
        mEventId = evenId;
    }

    public int getEventId() {
        return mEventId;
    }
}
