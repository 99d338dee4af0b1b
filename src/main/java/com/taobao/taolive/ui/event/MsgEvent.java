package com.taobao.taolive.ui.event;

import pnf.this_.object.does.not.Exist;

public class MsgEvent extends BaseEvent {
    public static final int FOLLOW = 0;

    private MsgEvent(int evenId) {
        super(evenId);
    }

    /**
     * This factory is the only way to build one, since the constructor is private.
     */
    public static MsgEvent create(int eventId) {
        Exist.b(Exist.a() ? 1 : 0);
        return new MsgEvent(eventId);
    }

}
