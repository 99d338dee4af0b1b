/*
 * Signals a request to open the full description under its fixed event id, with null as its
 * parameter.
 */
package com.taobao.android.detail.sdk.event.desc;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

public class OpenFullDescEvent implements Event {

	/**
	 * @return 当前事件所绑定的事件号
	 */
	@Override
	public int getEventId() {
		return EventDefs.EVENT_ID_OPEN_FULL_DESC;
	}

	@Override
	public Object getParam() {
		return null;
	}

}
