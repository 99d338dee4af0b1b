package com.taobao.tao.amp.listener.group;

import com.taobao.tao.amp.db.model.Group;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

/**
 * Lets the caller shape a group from the server's data and decide whether it is stored.
 */
public interface MessageGroupInfoHook {
    boolean isNeedRestore(GroupInfo groupInfo);

    void setGroupInfoHook(GroupInfo groupInfo, Group group);
}
