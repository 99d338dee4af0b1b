package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.UnReadMemberModel;
import java.util.List;
import java.util.Map;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's IDLMessage service; each call's result reaches its handler.
 */
public interface IDLMessageService extends SClient {
    void getMessageById(long messageId, RequestHandler<MessageModel> handler);

    void listMemberStatusByMessageId(List<Long> openIds, long messageId, RequestHandler<List<MemberMessageStatusModel>> handler);

    /**
     * Messages of the conversation created after (isGreaterThan) or before the time, newest first.
     */
    void listMessages(String conversationId, boolean isGreaterThan, long timestamp, int count, RequestHandler<List<MessageModel>> handler);

    void listUnreadMembers(long messageId, RequestHandler<List<UnReadMemberModel>> handler);

    void recallMessage(Long messageId, RequestHandler<Void> handler);

    void removes(List<Long> messageIds, RequestHandler<Void> handler);

    void updateExtension(long messageId, Map<String, String> extension, RequestHandler<Void> handler);

    void updateMemberTag(List<Long> openIds, long messageId, long tag, RequestHandler<Void> handler);
}
