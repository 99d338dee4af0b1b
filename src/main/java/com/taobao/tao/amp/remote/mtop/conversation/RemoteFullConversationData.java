/*
 * Bundles the three parts of a full conversation record: the user account data, the group info and
 * the RemoteConversationData details. Each getter returns the stored reference as it was set, and
 * any part left unset stays null.
 */
package com.taobao.tao.amp.remote.mtop.conversation;

import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RemoteFullConversationData implements IMTOPDataObject {
    private MtopCybertronFollowAccountByNickResponseData user;
    private GroupInfo group;
    private RemoteConversationData cvsInfo;

    public MtopCybertronFollowAccountByNickResponseData getUser() {
        return user;
    }

    public void setUser(MtopCybertronFollowAccountByNickResponseData user) {
        this.user = user;
    }

    public GroupInfo getGroup() {
        return group;
    }

    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    public RemoteConversationData getCvsInfo() {
        return cvsInfo;
    }

    public void setCvsInfo(RemoteConversationData cvsInfo) {
        this.cvsInfo = cvsInfo;
    }

}
