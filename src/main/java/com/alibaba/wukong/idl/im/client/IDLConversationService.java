/*
 * Asynchronous RPC calls on conversations. Each method takes its arguments plus a RequestHandler
 * typed with the answer and returns nothing, so results arrive only through that handler. Calls
 * typed Void carry no result value. The calls that also take a SendMessageModel send a message in
 * the same call.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.CodeModel;
import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import java.util.List;
import java.util.Map;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's IDLConversation service; each call's result reaches its handler.
 */
public interface IDLConversationService extends SClient {
    void listNewest(int count, RequestHandler<List<ConversationModel>> handler);

    /**
     * The cursor is a boxed Long, so it can be passed as null; count is a plain int.
     */
    void listGroup(Long cursor, int count, RequestHandler<List<ConversationModel>> handler);

    void getByIdUnlimited(String id, RequestHandler<ConversationModel> handler);

    /**
     * The server's answer reaches the handler as a single String.
     */
    void create(CreateConversationModel createConversation, SendMessageModel sendMessage, RequestHandler<String> handler);

    void listMembers(String id, int cursor, int count, RequestHandler<List<MemberRoleModel>> handler);

    /**
     * The handler receives a list of Longs back, separate from the openIds that were passed in.
     */
    void addMembers(String id, List<Long> openIds, SendMessageModel sendMessage, RequestHandler<List<Long>> handler);

    /**
     * clear is a boxed Boolean and so may be left null, unlike the primitive flag of setTop.
     */
    void removeMembers(String id, List<Long> openIds, Boolean clear, SendMessageModel sendMessage, RequestHandler<List<Long>> handler);

    void updateTitle(String id, String title, SendMessageModel sendMessage, RequestHandler<Void> handler);

    void updateIcon(String id, String icon, SendMessageModel sendMessage, RequestHandler<Void> handler);

    void updateTag(String id, long tag, RequestHandler<Void> handler);

    void updateExtension(String id, Map<String, String> extension, RequestHandler<Void> handler);

    /**
     * cleanup is a boxed Boolean, as is clear in removeMembers.
     */
    void quit(String id, Boolean cleanup, SendMessageModel sendMessage, RequestHandler<Void> handler);

    void updateNotificationOff(String id, int notifyOff, RequestHandler<Void> handler);

    /**
     * Takes a list of ids, so several conversations are handled in one call.
     */
    void hides(List<String> ids, RequestHandler<Void> handler);

    /**
     * Unlike the other updates, this answers with a Long rather than Void.
     */
    void setTop(String id, boolean top, RequestHandler<Long> handler);

    void updateStatus(List<String> ids, int status, RequestHandler<Void> handler);

    /**
     * Batch form of getByIdUnlimited: a list of ids in, a list of models out.
     */
    void getByIds(List<String> ids, RequestHandler<List<ConversationModel>> handler);

    void getCode(String id, RequestHandler<CodeModel> handler);

    /**
     * Takes only the id and answers with a ConversationCardModel, not a CodeModel.
     */
    void verifyCode(String id, RequestHandler<ConversationCardModel> handler);

    void hideAndClear(String id, RequestHandler<Void> handler);

    void updateNotificationSound(String id, String sound, RequestHandler<Void> handler);

    void updateOwner(String id, long openId, SendMessageModel sendMessage, RequestHandler<Void> handler);

    void quitSilent(String id, Boolean clean, SendMessageModel sendMessage, RequestHandler<Void> handler);

    void disband(String id, RequestHandler<Void> handler);

    void updateAuthority(String id, int authority, RequestHandler<Void> handler);

    void updateMemberLimit(String id, int memberLimit, RequestHandler<Void> handler);

    void updateSuperGroup(String id, int groupLevel, RequestHandler<Void> handler);

    void clear(String id, RequestHandler<Void> handler);
}
