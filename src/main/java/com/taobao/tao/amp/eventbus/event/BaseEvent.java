package com.taobao.tao.amp.eventbus.event;

/**
 * What every AMP event posted on the EventBus is.
 */
public class BaseEvent {
}
