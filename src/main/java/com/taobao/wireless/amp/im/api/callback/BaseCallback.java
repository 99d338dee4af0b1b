package com.taobao.wireless.amp.im.api.callback;

import com.taobao.wireless.amp.im.api.enu.NotifyError;
import com.taobao.wireless.amp.im.api.model.AMPProtocolHead;

/**
 * Receives decoded protocol bodies: AMPProtocoServicelUtil.invokeNotify calls the one-argument
 * method whose parameter fits the body's class, or onException.
 */
public interface BaseCallback {
	void onException(NotifyError notifyError, AMPProtocolHead head);
}
