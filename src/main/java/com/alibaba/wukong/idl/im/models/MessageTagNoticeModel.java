/*
 * Holds a conversation id, a message id, a long tag value for a member and an extension map.
 * decode sets each of these from its field id.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class MessageTagNoticeModel implements Marshal {
    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Long messageId;
    @FieldId(3)
    public Long memberTag;
    @FieldId(4)
    public Map<String, String> memberExtension;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                this.conversationId = (String) object;
                return;
            case 2:
                this.messageId = (Long) object;
                return;
            case 3:
                this.memberTag = (Long) object;
                return;
            case 4:
                // This raw Map cast does not check keys or values against String, so a wrong entry
                // type fails only when the entry is read.
                this.memberExtension = (Map) object;
                return;
            default:
                return;
        }
    }
}
