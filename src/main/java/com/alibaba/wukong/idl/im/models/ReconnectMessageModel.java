/*
 * Bundles seven lists: messages, read records, conversation notifications, tag notices,
 * read-status lists, private conversation entries and message notices. decode routes each list to
 * its member by field id.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ReconnectMessageModel implements Marshal {
    @FieldId(1)
    public List<MessageModel> messageList;
    @FieldId(2)
    public List<DeliveryMessageStatusModel> readList;
    @FieldId(3)
    public List<ConversationNotificationModel> conversationList;
    @FieldId(4)
    public List<MessageTagNoticeModel> messageTagList;
    @FieldId(5)
    public List<MessageReadStatusListModel> readStatusList;
    @FieldId(6)
    public List<ConversationPrivateModel> conversationPrivateList;
    /**
     * Field ids jump from 6 to 8, and id 7 is accepted but has no member. Any new member for id 7
     * needs both an annotation and a decode case.
     */
    @FieldId(8)
    public List<MessageNoticeModel> msgNoticeList;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                // Each list is stored through a raw List cast, so element classes are not checked
                // here. A wrong element type fails only where the element is read as its declared
                // type.
                this.messageList = (List) object;
                return;
            case 2:
                this.readList = (List) object;
                return;
            case 3:
                this.conversationList = (List) object;
                return;
            case 4:
                this.messageTagList = (List) object;
                return;
            case 5:
                this.readStatusList = (List) object;
                return;
            case 6:
                this.conversationPrivateList = (List) object;
                return;
            case 7:
                // field 7 is known but ignored
                return;
            case 8:
                this.msgNoticeList = (List) object;
                return;
            default:
                return;
        }
    }
}
