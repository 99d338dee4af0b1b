package com.taobao.taolive.ui.event;

import pnf.this_.object.does.not.Exist;

/**
 * Base for events identified by an int id, which stays -1 until the constructor sets it.
 */
public class BaseEvent {
    private int mEventId = -1;

    protected BaseEvent(int evenId) {
        mEventId = evenId;
    }

    public int getEventId() {
        Exist.b(Exist.a() ? 1 : 0);
        return mEventId;
    }
}
