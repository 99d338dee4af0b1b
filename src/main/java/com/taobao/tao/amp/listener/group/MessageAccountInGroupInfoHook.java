package com.taobao.tao.amp.listener.group;

import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

/**
 * Lets the caller shape a group member from the server's data and decide whether it is stored.
 */
public interface MessageAccountInGroupInfoHook {
    boolean isNeedRestore(GroupUserInfo groupUserInfo);

    void setContactInGroupInfoHook(GroupUserInfo groupUserInfo, ContactInGroup contactInGroup);
}
