/*
 * Declares one notify overload for each body class the server pushes, so a listener implements
 * this single type to receive every push on the service. The overloads share one name and differ
 * only in parameter type, which is what lets the caller choose the method from the decoded body's
 * class. A new pushed body therefore needs its own overload here, or it ends in onException.
 */
package com.taobao.wireless.amp.im.api.callback;

import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPNotifyAddFriend;
import com.taobao.wireless.amp.im.api.model.AMPNotifyBizCount;
import com.taobao.wireless.amp.im.api.model.AMPNotifyCheck;
import com.taobao.wireless.amp.im.api.model.AMPNotifyContent;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupSync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifySync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyTrigger;
import com.taobao.wireless.amp.im.api.model.AMPNotifyUpdate;

/**
 * The notifications the server pushes on the "im" service.
 */
public interface NotifyCallback extends BaseCallback {
	void notify(AMPNotifySync sync);

	void notify(AMPNotifyGroupSync groupSync);

	void notify(AMPNotifyAddFriend addFriend);

	void notify(AMPNotifyTrigger trigger);

	void notify(AMPNotifyGroupUpdate groupUpdate);

	void notify(AMPMessage message);

	void notify(AMPNotifyGroupUserUpdate groupUserUpdate);

	void notify(AMPNotifyUpdate update);

	void notify(AMPNotifyCheck check);

	void notify(AMPNotifyContent content);

	void notify(AMPNotifyBizCount bizCount);
}
