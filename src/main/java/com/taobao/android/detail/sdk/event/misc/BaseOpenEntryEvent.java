/*
 * Abstract base for payload-free events: subclasses supply only the event id, and getParam returns
 * null.
 */
package com.taobao.android.detail.sdk.event.misc;

import com.taobao.android.trade.event.Event;

public abstract class BaseOpenEntryEvent implements com.taobao.android.trade.event.Event {
	@Override
	public abstract int getEventId();

	@Override
	public Object getParam() {
		return null;
	}
}
