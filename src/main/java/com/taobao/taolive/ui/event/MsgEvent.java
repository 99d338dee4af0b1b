/*
 * A message event whose only id constant is FOLLOW; the constructor is private, so instances come
 * from the static create factory.
 */
package com.taobao.taolive.ui.event;

public class MsgEvent extends BaseEvent {
    public static final int FOLLOW = 0;

    private MsgEvent(int evenId) {
        super(evenId);
    }

    public static MsgEvent create(int eventId) {
        return new MsgEvent(eventId);
    }

}
