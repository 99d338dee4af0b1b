/*
 * Routes stored-message operations to one of three data sources, one each for private, group and
 * chat room conversations. The type is chosen from the message's type code or from the type
 * derived from the conversation code. Writes, updates, lookups and deletes return that data
 * source's result, falling back to false, null, -1 or 0 when inputs are empty or the type is not
 * recognised. History loads instead report such failures to the listener through a background
 * task. The class also turns group-member, group and notify updates into system ImMessage records,
 * handing them to the group data source or, for private conversations, storing them and updating
 * the conversation.
 */
package com.taobao.tao.amp.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.datasource.MessageChatRoomMsgDataSource;
import com.taobao.tao.amp.datasource.MessageGroupMsgDataSource;
import com.taobao.tao.amp.datasource.MessagePrivateMsgDataSource;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.listener.MessageLoadCallBackListener;
import com.taobao.tao.amp.listener.chatroom.MessageChatRoomCheckMessageListener;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPNotifyContent;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息服务,按消息类型分发消息的增删改查
 */
public class MessageMsgService {

    /**
     * Log tag used by the code lookups and by the error paths of the system-message builders.
     */
    private String                 TAG                      = "amp_sdk:MessageMsgService";

    /**
     * One data source per conversation type; the routing methods below pick one of these by
     * comparing a type code against MessageType user, group and chatroom.
     */
    private MessagePrivateMsgDataSource mMessagePrivateMsgDataSource = null;
    private MessageGroupMsgDataSource   mMessageGroupMsgDataSource   = null;
    private MessageChatRoomMsgDataSource mMessageChatRoomDataSource   = null;

    /**
     * Each service instance creates its own three data sources, so separate instances do not share
     * them through this class.
     */
    public MessageMsgService(){
        mMessagePrivateMsgDataSource = new MessagePrivateMsgDataSource();
        mMessageGroupMsgDataSource = new MessageGroupMsgDataSource();
        mMessageChatRoomDataSource = new MessageChatRoomMsgDataSource();
    }

    /**
     * Stores one message in the data source for its type and returns that result. A studio message
     * is reported as success without any data source being called, while a null message or an
     * unrecognised type returns false.
     */
    public boolean syncAddMessage(ImMessage message) {
        boolean ret = false;
        if (message != null) {
            if (MessageType.user.code().equals(message.getType())) {
                ret = mMessagePrivateMsgDataSource.syncAddMessage(message);
            } else if (MessageType.group.code().equals(message.getType())) {
                ret = mMessageGroupMsgDataSource.syncAddMessage(message);
            } else if (MessageType.chatroom.code().equals(message.getType())) {
                ret = mMessageChatRoomDataSource.syncAddMessage(message);
            } else if (MessageType.studio.code().equals(message.getType())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Splits a mixed batch by type so each data source gets one batch call, then joins the three
     * results. Null input returns null. Any non-null input returns a non-null list, even when
     * every element is null or of another type such as studio, because those elements are dropped
     * before the batch calls.
     */
    public List<ImMessage> syncAddMessageBatch(List<ImMessage> messages) {
        List<ImMessage> listMsg = null;
        if(messages != null) {
            //message 根据类别发到不同的表
            List<ImMessage> privateMsgList = new ArrayList<ImMessage>();
            List<ImMessage> groupMsgList = new ArrayList<ImMessage>();
            List<ImMessage> chatRoomMsgList = new ArrayList<ImMessage>();
            for (ImMessage imMessage : messages) {
                if (imMessage != null) {
                    if (MessageType.user.code().equals(imMessage.getType())) {
                        privateMsgList.add(imMessage);
                    } else if (MessageType.group.code().equals(imMessage.getType())) {
                        groupMsgList.add(imMessage);
                    } else if (MessageType.chatroom.code().equals(imMessage.getType())) {
                        chatRoomMsgList.add(imMessage);
                    }
                }
            }
            // All three batch calls run even with empty lists; a null result from any of them is
            // replaced by an empty list so the joins below cannot fail.
            List<ImMessage> privateMsgRet = syncAddPrivateMessageBatch(privateMsgList);
            List<ImMessage> groupMsgRet = syncAddGroupMessageBatch(groupMsgList);
            List<ImMessage> chatRoomMsgRet = syncAddChatRoomMessageBatch(chatRoomMsgList);
            if(privateMsgRet == null) {
                privateMsgRet = new ArrayList<>();
            }
            if(groupMsgRet == null) {
                groupMsgRet = new ArrayList<>();
            }
            if(chatRoomMsgRet == null) {
                chatRoomMsgRet = new ArrayList<>();
            }
            // The combined list is built by appending onto the private result, so its order is
            // private, then group, then chat room, not the input order. Example: input [group A,
            // private B, chatroom C] comes back as [B, A, C] if each source returns what it was
            // given.
            privateMsgRet.addAll(groupMsgRet);
            privateMsgRet.addAll(chatRoomMsgRet);

            listMsg = privateMsgRet;
        }

        return listMsg;
    }

    //群消息入库
    public List<ImMessage> syncAddGroupMessageBatch(List<ImMessage> imMessages){
        return mMessageGroupMsgDataSource.syncAddMessageBatch(imMessages);
    }

    //单聊消息入库
    public List<ImMessage> syncAddPrivateMessageBatch(List<ImMessage> imMessages){
        return mMessagePrivateMsgDataSource.syncAddMessageBatch(imMessages);
    }

    //聊天室消息入库
    public List<ImMessage> syncAddChatRoomMessageBatch(List<ImMessage> imMessages) {
        return mMessageChatRoomDataSource.syncAddMessageBatch(imMessages);
    }

    /**
     * 设置消息已读
     * @param msgcodes 消息唯一标识
     */
    public boolean setMessageToRead(String conversationcode, String msgcodes, String ownerId) {
        // All three values are required; any empty one returns false without reaching storage.
        if (TextUtils.isEmpty(conversationcode) || TextUtils.isEmpty(msgcodes) || TextUtils.isEmpty(ownerId)) {
            return false;
        }

        // A bare message carrying only type, code, owner and read status is passed to
        // updateImMessage. The type derived from the conversation code picks the data source, so a
        // code whose type is not user, group or chatroom makes this return false.
        ImMessage message = new ImMessage();
        message.setType(AmpSdkUtil.getMessageTypeFromCcode(conversationcode));
        message.setCode(msgcodes);
        message.setOwnerId(ownerId);
        message.setStatus(MessageStatusEx.read.code());
        return updateImMessage(message);
    }

    /**
     * 更新message内容或状态
     */
    public boolean updateImMessage(ImMessage message){
        // Unlike syncAddMessage there is no studio branch, so a studio message, a null message or
        // any other type returns false.
        boolean ret = false;

        if(message != null) {
            if(MessageType.user.code().equals(message.getType())) {
                ret = mMessagePrivateMsgDataSource.updateImMessage(message);
            }else if(MessageType.group.code().equals(message.getType())) {
                ret = mMessageGroupMsgDataSource.updateImMessage(message);
            }else if(MessageType.chatroom.code().equals(message.getType())) {
                ret = mMessageChatRoomDataSource.updateImMessage(message);
            }
        }

        return ret;
    }

    /**
     * 根据code和ownerid更新消息状态
     * @param code 消息code
     * @param ownerId 消息ownerid
     * @param status 状态
     */
    public boolean syncUpdateMessageState(String code, String ownerId, String status){
        // Only code and status are required; ownerId may be empty or null and is set on the
        // message as given.
        if(TextUtils.isEmpty(code) || TextUtils.isEmpty(status)) {
            return false;
        }

        ImMessage imMessage = new ImMessage();
        imMessage.setCode(code);
        imMessage.setOwnerId(ownerId);
        imMessage.setStatus(status);
        imMessage.setIsDeleted("");

        boolean ret = false;
        // The conversation type is not known here, so the same message object is retried in the
        // order user, group, chatroom, with only its type changed, and the loop stops at the first
        // update that returns true. Example: if the private update returns false and the group
        // update returns true, the chat room data source is never tried and true is returned.
        String[] types = {MessageType.user.code(), MessageType.group.code(), MessageType.chatroom.code()};
        for (int i = 0; i < types.length && !ret; i++) {
            imMessage.setType(types[i]);
            ret = updateImMessage(imMessage);
        }
        return ret;
    }
    
    
    /**
	 * 根据消息类型和code查询，判断本地数据库消息是否存在
	 * @param ownerId ownerId
	 * @param code Code，本地唯一消息标识
	 */
	public boolean isMessageExistLocal(String ownerId, String code, String type){
		// Starts as true and turns false only when the lookup finds nothing. That also covers a
		// type outside the three, since no lookup runs then.
		boolean ret = true;
		ImMessage imMessage = null;
		
		if(MessageType.user.code().equals(type)){
			imMessage = mMessagePrivateMsgDataSource.getMessageByCode(ownerId, code, true);
		}else if(MessageType.group.code().equals(type)){
			imMessage = mMessageGroupMsgDataSource.getMessageByCode(ownerId, code, true);
		}else if(MessageType.chatroom.code().equals(type)){
			imMessage = mMessageChatRoomDataSource.getMessageByCode(ownerId, code, true);
		}

		if(imMessage == null){
			ret = false;
		}
		
		return ret;
	}

    /**
     * Despite the boolean-style name, this overload returns the stored message found by syncId, or
     * null when none is found or the type is not one of the three.
     */
    public ImMessage isMessageExistLocal(String ownerId, long syncId, String type) {
        ImMessage imMessage = null;
        if(MessageType.user.code().equals(type)){
            imMessage = mMessagePrivateMsgDataSource.getMessageBySyncId(ownerId, syncId, true);
        }else if(MessageType.group.code().equals(type)){
            imMessage = mMessageGroupMsgDataSource.getMessageBySyncId(ownerId, syncId, true);
        }else if(MessageType.chatroom.code().equals(type)){
            imMessage = mMessageChatRoomDataSource.getMessageBySyncId(ownerId, syncId, true);
        }
        return imMessage;
    }

    /**
     * Type-specific lookups that skip routing, so the caller must already know the conversation
     * type; the code is logged before the data source is queried.
     */
    public ImMessage getPrivateMessageByCode(String ownerID, String code){
        AmpLog.Logd(TAG, "getPrivateMessageByCode code=", code);
        return mMessagePrivateMsgDataSource.getMessageByCode(ownerID, code);
    }

    public ImMessage getGroupMessageByCode(String ownerID, String code){
        AmpLog.Logd(TAG, "getGroupMessageByCode code=", code);
        return mMessageGroupMsgDataSource.getMessageByCode(ownerID, code);
    }

    public ImMessage getChatRoomMessageByCode(String ownerID, String code){
        AmpLog.Logd(TAG, "getChatRoomMessageByCode code=", code);
        return mMessageChatRoomDataSource.getMessageByCode(ownerID, code);
    }

    /**
     * Chat room operations that pass straight to the chat room data source with no type check.
     */
    public void handleChatRoomSingleMessageReceived(AMPMessage message) {
        mMessageChatRoomDataSource.handleSingleMessageReceived(message);
    }

    public void sendChatRoomHeartBeat(String ccode, long userId) {
        mMessageChatRoomDataSource.sendHeartBeat(ccode, userId);
    }

    public void stopChatRoomHeartBeat(String ccode, long userId) {
        mMessageChatRoomDataSource.StopHeartBeat(ccode, userId);
    }

    /**
     * 获取会话的历史消息
     * @param conversationCode  会话code
     * @param limit 本次加载最大条数
     * @param listener 加载消息回调
     */
    public void getHistoryMessage(final String ownerID, final String conversationCode, final AMPMessage message, final int limit, final MessageLoadCallBackListener listener) {
        // Failures are posted through AmpSdkUtil.doBackGroundTask rather than by calling the
        // listener directly; a null listener is checked inside the task, so nothing is reported
        // then.
        if (TextUtils.isEmpty(conversationCode)) {
            // ccode 必须有内容的
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                @Override
                public void execute() {
                    if (listener != null) {
                        listener.onMessageLoadFailed(false, "索引消息为空");
                    }
                }
            });
            return;
        } else {
            AmpLog.Logd("AMPLISTTIME", "amp start load time =" + System.currentTimeMillis());
            // The type comes from the conversation code, not from the anchor message. Private and
            // group loads call getHistoryMessage, while chat room loads use getMsgList with true,
            // the same call getNewMessage makes with false.
            String messageType = AmpSdkUtil.getMessageTypeFromCcode(conversationCode);
            if (MessageType.user.code().equals(messageType)) {
                mMessagePrivateMsgDataSource.getHistoryMessage(ownerID, conversationCode, message, limit, listener);
            } else if (MessageType.group.code().equals(messageType)) {
                mMessageGroupMsgDataSource.getHistoryMessage(ownerID, conversationCode, message, limit, listener);
            } else if (MessageType.chatroom.code().equals(messageType)) {
                mMessageChatRoomDataSource.getMsgList(conversationCode, message, limit, true, listener);
            } else if (listener != null) {
                AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                    @Override
                    public void execute() {
                        listener.onMessageLoadFailed(false, "消息type无法识别");
                    }
                });
                return;
            }
        }
    }


    /**
     * 翻页以后查询需要的消息
     */
    public void getHistoryRangeMessage(final String ownerID, final String ccode, final int limit, final int offset, final MessageLoadCallBackListener listener) {
        // Unlike getHistoryMessage, this also requires ownerID.
        if(TextUtils.isEmpty(ccode) || TextUtils.isEmpty(ownerID)) {
            // ccode 必须有内容的
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                @Override
                public void execute() {
                    if (listener != null) {
                        listener.onMessageLoadFailed(false, "查询ccode消息为空");
                    }
                }
            });
            return;
        }
        // Only private and group conversations are routed here; a chat room code falls through to
        // the "not supported" failure like any unknown type.
        String messageType = AmpSdkUtil.getMessageTypeFromCcode(ccode);
        if (MessageType.user.code().equals(messageType)) {
            mMessagePrivateMsgDataSource.getHistoryRangeMessage(ownerID, ccode, limit, offset, listener);
        } else if (MessageType.group.code().equals(messageType)) {
            mMessageGroupMsgDataSource.getHistoryRangeMessage(ownerID, ccode, limit, offset, listener);
        } else if (listener != null) {
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                @Override
                public void execute() {
                    listener.onMessageLoadFailed(false, "消息type不支持");
                }
            });
        }
    }

    /**
     * 获取会话的最新消息
     * @param conversationCode  会话code
     * @param limit 本次加载最大条数
     * @param listener 加载消息回调
     */
    public void getNewMessage(final String ownerID, final String conversationCode, final AMPMessage message, final int limit, final MessageLoadCallBackListener listener) {
        // This empty-code failure passes true as the first callback argument, whereas the
        // unrecognised-type failure below passes false.
        if (TextUtils.isEmpty(conversationCode)) {
            // ccode 必须有内容的
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                @Override
                public void execute() {
                    if (listener != null) {
                        listener.onMessageLoadFailed(true, "ccode为空");
                    }
                }
            });
            return;
        }

        // Routing mirrors getHistoryMessage; for chat rooms the false argument to getMsgList is
        // the only difference from the history call.
        String messageType = AmpSdkUtil.getMessageTypeFromCcode(conversationCode);
        if (MessageType.user.code().equals(messageType)) {
            mMessagePrivateMsgDataSource.getNewMessage(ownerID, conversationCode, message, limit, listener);
        } else if (MessageType.group.code().equals(messageType)) {
            mMessageGroupMsgDataSource.getNewMessage(ownerID, conversationCode, message, limit, listener);
        } else if (MessageType.chatroom.code().equals(messageType)) {
            mMessageChatRoomDataSource.getMsgList(conversationCode, message, limit, false, listener);
        } else if (listener != null) {
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                @Override
                public void execute() {
                    listener.onMessageLoadFailed(false, "消息type无法识别");
                }
            });
            return;
        }
    }

    /**
     * 补消息
     */
    public void checkMessages(String ccode, Long msgSyncIdLocalMax, int messageMaxCountNeed, MessageChatRoomCheckMessageListener listener) {
        //这里只处理了聊天室的check
        mMessageChatRoomDataSource.checkMessages(ccode, msgSyncIdLocalMax, messageMaxCountNeed, listener);
    }

    /**
     * 删除与某个联系人的消息
     * @param ccode 会话code
     * @return 操作结果 true-成功   false-失败
     */
    public boolean logicalDeleteContactImMessage(String ccode, String ownerID) {
        // The type is derived from ccode; a type outside the three leaves ret false and no data
        // source is called.
        boolean ret = false;

        String messageType = AmpSdkUtil.getMessageTypeFromCcode(ccode);

        if(MessageType.user.code().equals(messageType)) {
            ret = mMessagePrivateMsgDataSource.logicalDeleteContactImMessage(ccode, ownerID);
        }else if(MessageType.group.code().equals(messageType)) {
            ret = mMessageGroupMsgDataSource.logicalDeleteContactImMessage(ccode, ownerID);
        }else if(MessageType.chatroom.code().equals(messageType)) {
            ret = mMessageChatRoomDataSource.logicalDeleteContactImMessage(ccode, ownerID);
        }

        return ret;
    }

    public List<AMPPictureMessageEx> getPicMessageByCcode(String ccode, String msgCode, String ownerID, int needCount, boolean extendScope) {
        // Null is returned both for an empty argument and for an unrecognised type, so the result
        // cannot tell these apart; needCount and extendScope are passed through unchecked.
        List<AMPPictureMessageEx> list = null;
        if (TextUtils.isEmpty(ccode) || TextUtils.isEmpty(msgCode) || TextUtils.isEmpty(ownerID)) {
            return list;
        }

        String messageType = AmpSdkUtil.getMessageTypeFromCcode(ccode);

        if (MessageType.user.code().equals(messageType)) {
            list = mMessagePrivateMsgDataSource.getPicMessageByCcode(ccode, msgCode, ownerID, needCount, extendScope);
        } else if (MessageType.group.code().equals(messageType)) {
            list = mMessageGroupMsgDataSource.getPicMessageByCcode(ccode, msgCode, ownerID, needCount, extendScope);
        } else if (MessageType.chatroom.code().equals(messageType)) {
            list = mMessageChatRoomDataSource.getPicMessageByCcode(ccode, msgCode, ownerID, needCount, extendScope);
        }

        return list;
    }

    //根据消息类型来查询消息
    public List<AMPMessage> getAssignMessageByCcode(String ccode, String ownerID, MessageContentType contentType, String subType, int limit, int offset, boolean isForward) {
        // No argument checks here: ccode, ownerID, limit and offset go straight to the data source
        // for the derived type, and null comes back for any other type.
        List<AMPMessage> list = null;
        String messageType = AmpSdkUtil.getMessageTypeFromCcode(ccode);

        if (MessageType.user.code().equals(messageType)) {
            list = mMessagePrivateMsgDataSource.getAssignMessageByCcode(ccode, ownerID, contentType, subType, limit, offset, isForward);
        } else if (MessageType.group.code().equals(messageType)) {
            list = mMessageGroupMsgDataSource.getAssignMessageByCcode(ccode, ownerID, contentType, subType, limit, offset, isForward);
        } else if (MessageType.chatroom.code().equals(messageType)) {
            list = mMessageChatRoomDataSource.getAssignMessageByCcode(ccode, ownerID, contentType, subType, limit, offset, isForward);
        }

        return list;
    }

    public long getPicMessageCountByCcode(String ccode, String msgCode, String ownerID, boolean extendScope) {
        // -1 marks empty arguments, which separates bad input from an unrecognised type (0) and
        // from a count returned by a data source.
        long ret = -1L;
        if (TextUtils.isEmpty(ccode) || TextUtils.isEmpty(msgCode) || TextUtils.isEmpty(ownerID)) {
            return ret;
        }

        // 参数有效但消息类型无法识别时返回0
        ret = 0L;
        String messageType = AmpSdkUtil.getMessageTypeFromCcode(ccode);

        if (MessageType.user.code().equals(messageType)) {
            ret = mMessagePrivateMsgDataSource.getPicMessageCountByCcode(ccode, msgCode, ownerID, extendScope);
        } else if (MessageType.group.code().equals(messageType)) {
            ret = mMessageGroupMsgDataSource.getPicMessageCountByCcode(ccode, msgCode, ownerID, extendScope);
        } else if (MessageType.chatroom.code().equals(messageType)) {
            ret = mMessageChatRoomDataSource.getPicMessageCountByCcode(ccode, msgCode, ownerID, extendScope);
        }

        return ret;
    }

    /**
     * Owner id and nick come from the current user via AmpManager's params provider rather than
     * from arguments, so the delete acts only on that user's rows for the conversation; a type
     * outside the three returns false.
     */
    public boolean syncDeleteImMessageLocal(String ccode) {
        boolean ret = false;

        String messageType = AmpSdkUtil.getMessageTypeFromCcode(ccode);
        if  (MessageType.group.code().equals(messageType)) {
            ret = mMessageGroupMsgDataSource.deleteImMessageLocal(ccode, AmpManager.getParamsProvider().getUserId(), AmpManager.getParamsProvider().getNick());
        } else if (MessageType.chatroom.code().equals(messageType)) {
            ret = mMessageChatRoomDataSource.deleteImMessageLocal(ccode, AmpManager.getParamsProvider().getUserId(), AmpManager.getParamsProvider().getNick());
        } else if (MessageType.user.code().equals(messageType)) {
            ret = mMessagePrivateMsgDataSource.deleteImMessageLocal(ccode, AmpManager.getParamsProvider().getUserId(), AmpManager.getParamsProvider().getNick());
        }

        return ret;
    }

    /**
     * Runs the synchronous variant on a background task. The message reference is captured as is,
     * so later changes by the caller are seen by the task.
     */
    public void asyncAddGroupMemberUpdateSystemMsg(final AMPNotifyGroupUserUpdate message){
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                syncAddGroupMemberUpdateSystemMsg(message);
            }
        });
    }

    public void syncAddGroupMemberUpdateSystemMsg(AMPNotifyGroupUserUpdate message) {
        // A missing or empty user id list is ignored silently, since the first id in it is used as
        // sender and in the message code.
        if(message != null && message.getUserIdList() != null && message.getUserIdList().size() > 0) {
            try {
                //新增群组系统消息
                if (!TextUtils.isEmpty(message.getContent())) {
                    JSONObject contentObject = new JSONObject();
                    contentObject.put("content", message.getContent());
                    ImMessage imMessage = new ImMessage();
                    imMessage.setDirection(MessageDirection.receive.code());
                    imMessage.setSendTime(message.getTime());
                    imMessage.setCcode(message.getCcode());
                    imMessage.setSenderId((Long) message.getUserIdList().get(0));
                    imMessage.setOwnerId(AmpManager.getParamsProvider().getUserId());
                    imMessage.setOwner(AmpManager.getParamsProvider().getNick());
                    imMessage.setContent(contentObject.toJSONString());
                    imMessage.setType(MessageType.group.code());
                    imMessage.setContentType(MessageContentType.system.code());
                    imMessage.setSyncId(0L);
                    imMessage.setCode(AmpSdkUtil.createGroupMessageCode(message.getCcode(), (Long) message.getUserIdList().get(0), message.getTime()));
                    imMessage.setStatus(MessageStatusEx.send.code());
                    imMessage.setSenderHeadUrl(message.getGroupHeadPic());

                   mMessageGroupMsgDataSource.handleSystemMessage(imMessage, message.getCcode(), message.getUpdateType(), message.getUserIdList());
                } else {
                    //修改群成员身份但不提示，不产生系统消息
                    if (message.getUserIdList().contains(message.getOperatorUserId()) && AmpManager.getParamsProvider().getUserId().equals(message.getOperatorUserId().toString())) {
                        AmpManager.instance().getConversationService().handleConversationOperation(message.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                    } else {
                        mMessageGroupMsgDataSource.handleSystemMessage(null, message.getCcode(), message.getUpdateType(), message.getUserIdList());
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from the casts or the data source, is logged and
                // swallowed, so callers, including the background task, see no failure.
                AmpLog.Loge(TAG, "syncAddGroupMemberUpdateSystemMsg error");
                e.printStackTrace();
            }

        }
    }

    public void syncAddNotifySystemMsg(AMPNotifyContent message) {
        // Requires a non-null message with a ccode, a positive owner id, and either content or
        // active content; otherwise only an error is logged.
        if(message != null && !TextUtils.isEmpty(message.getCcode()) && message.getOwnerUserId() > 0
                && (!TextUtils.isEmpty(message.getContent())||!TextUtils.isEmpty(message.getActiveContent())) ) {
            // The owner must be the signed-in user, compared as strings: an owner id of 42 becomes
            // "42" and must equal getUserId() exactly, or nothing is stored.
            if(!AmpManager.getParamsProvider().getUserId().equals("" + message.getOwnerUserId())) {
                AmpLog.Loge(TAG, "syncAddNotifySystemMsg ownerId mismatch error");
                return;
            }
            try {
                //新增系统消息
                JSONObject contentObject = new JSONObject();
                // All three text fields are kept in the JSON content under content,
                // templateContent and activeContent, so either text alone is enough to pass the
                // check above.
                contentObject.put("content", message.getContent());
                contentObject.put("templateContent", message.getTemplateContent());
                contentObject.put("activeContent", message.getActiveContent());

                ImMessage imMessage = new ImMessage();
                imMessage.setDirection(MessageDirection.receive.code());
                imMessage.setSendTime(message.getTime());
                imMessage.setCcode(message.getCcode());
                // The sender is taken from the notify's receiver id, and the type is derived from
                // the ccode rather than fixed to group.
                imMessage.setSenderId(message.getReceiverId());
                imMessage.setOwnerId(AmpManager.getParamsProvider().getUserId());
                imMessage.setOwner(AmpManager.getParamsProvider().getNick());
                imMessage.setContent(contentObject.toJSONString());
                imMessage.setType(AmpSdkUtil.getMessageTypeFromCcode(message.getCcode()));
                imMessage.setContentType(MessageContentType.system.code());
                imMessage.setSyncId(0L);
                // A supplied code is kept. Otherwise one is built from the ccode, the current
                // timestamp from AmpTimeStampManager and AmpSdkUtil.get3RandomIndex(), joined by
                // underscores and ending in _S. Example: ccode c1 with timestamp 1000 gives
                // c1_1000_, then the random part, then _S.
                if(!TextUtils.isEmpty(message.getCode())) {
                    imMessage.setCode(message.getCode());
                } else {
                    imMessage.setCode(message.getCcode() + "_" + AmpTimeStampManager.instance().getCurrentTimeStamp() + "_" + AmpSdkUtil.get3RandomIndex() + "_S");
                }
                // Stored as read, unlike the group system messages built elsewhere in this class,
                // which use send.
                imMessage.setStatus(MessageStatusEx.read.code());

                // For private conversations the contact's info is fetched first, and the message
                // is stored only if that fetch returns true. The conversation entry and the
                // arrival event follow only when storing succeeds, so a failed step skips
                // everything after it. Storing goes through the message service held by
                // AmpManager, not through this instance's data source directly.
                if(MessageType.user.code().equals(AmpSdkUtil.getMessageTypeFromCcode(message.getCcode()))) {
                    List<Long> ids = new ArrayList<Long>();
                    ids.add(Long.valueOf(AmpSdkUtil.getContactIdFromPrivateCcode(message.getCcode())));
                    if (AmpManager.instance().getAccountInfoServie().syncFetchContactsInfoBatch(ids, AmpManager.getParamsProvider().getUserId())) {
                        if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
                            AmpManager.instance().getConversationService().addConversationByImMessage(imMessage, 0, null);
                            AmpEventPostHelper.postSystemMsgArriveEvent(message.getCcode(), AmpSdkUtil.parseIMessageToAmpMessage(imMessage), null, false);
                        }
                    }
                } else {
                    // Every non-private type, chat room included, is handed to the group data
                    // source with no update type or user list.
                    mMessageGroupMsgDataSource.handleSystemMessage(imMessage, message.getCcode(), null, null);
                }
            } catch (Exception e) {
                AmpLog.Loge(TAG, "syncAddGroupMemberUpdateSystemMsg error");
                e.printStackTrace();
            }

        } else {
            AmpLog.Loge(TAG, "syncAddNotifySystemMsg param null error");
        }
    }

    /**
     * Same background pattern as asyncAddGroupMemberUpdateSystemMsg, running
     * syncAddGroupUpdateSystemMsg on a background task.
     */
    public void asyncAddGroupUpdateSystemMsg(final AMPNotifyGroupUpdate message){
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                syncAddGroupUpdateSystemMsg(message);
            }
        });
    }

    public void syncAddGroupUpdateSystemMsg(AMPNotifyGroupUpdate message) {

        // Unlike the member-update path, the group data source is called even when content is
        // empty, then with a null message, so the update type still reaches it. Built messages use
        // the fixed sender 1 both as sender and in the generated code, and are marked send. Any
        // exception, including one from a null message, is logged and swallowed.
        ImMessage imMessage = null;
        try {
            //新增群组系统消息
            if (!TextUtils.isEmpty(message.getContent())) {
                JSONObject contentObject = new JSONObject();
                contentObject.put("content", message.getContent());
                imMessage = new ImMessage();
                imMessage.setDirection(MessageDirection.receive.code());
                imMessage.setSendTime(message.getTime());
                imMessage.setCcode(message.getCcode());
                imMessage.setSenderId(1L);  //系统消息senderid为1
                imMessage.setOwnerId(AmpManager.getParamsProvider().getUserId());
                imMessage.setOwner(AmpManager.getParamsProvider().getNick());
                imMessage.setContent(contentObject.toJSONString());
                imMessage.setType(MessageType.group.code());
                imMessage.setContentType(MessageContentType.system.code());
                imMessage.setSyncId(0L);
                imMessage.setCode(AmpSdkUtil.createGroupMessageCode(message.getCcode(), 1L, message.getTime()));
                imMessage.setStatus(MessageStatusEx.send.code());
            }

            mMessageGroupMsgDataSource.handleSystemMessage(imMessage, message.getCcode(), message.getType(), null);
        } catch (Exception e) {
            AmpLog.Loge(TAG, "syncAddGroupUpdateSystemMsg error");
            e.printStackTrace();
        }

    }

    public void asyncAddGroupInfoUpdateSystemMsg(final AMPNotifyGroupUpdate message){
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
               // 群信息变更消息暂不处理
            }
        });
    }


}
