/*
 * Provides conversation (chat session) operations over one MessageConversationDataSource, which
 * does the database and remote work; most methods simply forward to it. getRecentConversationsInfo
 * merges private-contact and group conversations up to a limit. updateConversationLastSendState
 * and setConversationLastMsgToRead each read a conversation from the local DB, change it when a
 * message code matches, and write it back. addConversationByAddFriendNotify looks up the sender's
 * contact, then stores a built text message, updates its conversation and posts a system-message
 * event. handleConversationOperation pairs a local soft delete with a remote re-query.
 */
package com.taobao.tao.amp.service;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.loopthread.IndexedLinkedHashMap;
import com.taobao.tao.amp.datasource.MessageConversationDataSource;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.eventbus.event.AmpSystemMsgArriveEvent;
import com.taobao.tao.amp.listener.MessageAccountInfoHook;
import com.taobao.tao.amp.listener.MessageAccountInfoListener;
import com.taobao.tao.amp.listener.conversation.MessageConversationInfoListener;
import com.taobao.tao.amp.listener.conversation.MessageConversationOperationListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.model.AMPNotifyAddFriend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageConversationService {

    private String TAG = "amp_sdk:MessageConversationService";
    public static final String KEY_CONVERSATION_AT = "key_at";
    public static final String KEY_CONVERSATION_GEN = "key_gen";
    MessageConversationDataSource mMessageConversationDataSource = new MessageConversationDataSource();

    /**
     * 通过remote 获取Conversation
     * @param ccode
     * @param ownerId
     * @param channelType
     * @param mConversationInfoListener
     */
    public void getConversationInfo(final String ccode, String ownerId, final int channelType, final MessageConversationInfoListener mConversationInfoListener) {
        mMessageConversationDataSource.getConversationInfoRemote(ccode, ownerId, channelType, mConversationInfoListener);
    }

    /**
     * 创建会话
     * @param targetId 目标id
     * @param name 名称
     * @param type 类型
     * @param ext 扩展信息
     * @param channel 渠道
     * @param mConversationInfoListener 监听
     */
    public void createConversation(long targetId, String name, String type, Map<String, String> ext, int channel,
            final MessageConversationInfoListener mConversationInfoListener) {
        mMessageConversationDataSource.createConversation(targetId, name, type, ext, channel, mConversationInfoListener);
    }

    /**
     * 本地DB 获取Conversation
     * @param ccode
     * @param channelType
     * @return
     */
    public Conversation getConversationByCcodeLocal(String ccode, String ownerId, int channelType) {
        return mMessageConversationDataSource.getConversationByConvIdFromDB(ccode, ownerId, channelType);
    }
    
    /**
     * Keys are the Contact or Group for each conversation. The HashMap carries no ordering, so any
     * recency order has to be rebuilt from the conversations' last contact times.
     */
    public HashMap<Object,Conversation> getRecentConversationsInfo(String ownerId, String ownerNick, int channelType, int range) {
        HashMap<Object,Conversation> result = new HashMap<Object,Conversation>();
        IndexedLinkedHashMap<Contact,Conversation> resultContact = mMessageConversationDataSource.getRecentConversationsContactsInfoFromDB(ownerId, ownerNick, channelType, range);
        IndexedLinkedHashMap<Group,Conversation> resultGroup = mMessageConversationDataSource.getRecentConversationGroupInfoFromDB(ownerId, ownerNick, channelType, range);
        // If either query returns null, or both lists together fit within range, everything
        // returned is copied without trimming. So with one null list, the other is copied whole
        // even if it is longer than range.
        if(resultContact == null || resultGroup == null || resultContact.size() + resultGroup.size() <= range) {
            if(resultContact != null && resultContact.size() > 0) {
                result.putAll(resultContact);
            }
            if(resultGroup != null && resultGroup.size() > 0) {
                result.putAll(resultGroup);
            }
        }else {
            int p = 0;
            int q = 0;
            // Two-pointer merge. At each step it takes the conversation with the later last
            // contact time, and a tie goes to the contact side; once one list is used up, the
            // other is drained. Example: range 3, contact times 90 and 50, group times 80 and 70.
            // The merge picks contact 90, then group 80, then group 70, and stops at size 3.
            while(p < resultContact.size() || q < resultGroup.size()) {
                if(q >= resultGroup.size() && p < resultContact.size()) {
                    result.put(resultContact.getKeyByIndex(p), resultContact.getByIndex(p));
                    p++;
                }else if(p >= resultContact.size() && q < resultGroup.size()) {
                    result.put(resultGroup.getKeyByIndex(q), resultGroup.getByIndex(q));
                    q++;
                }else {
                    if(resultContact.getByIndex(p).getLastContactTime() >= resultGroup.getByIndex(q).getLastContactTime()) {
                        result.put(resultContact.getKeyByIndex(p), resultContact.getByIndex(p));
                        p++;
                    }else {
                        result.put(resultGroup.getKeyByIndex(q), resultGroup.getByIndex(q));
                        q++;
                    }
                }
                // Stops as soon as range entries have been collected.
                if(result.size() == range) {
                    break;
                }
            }
        }
        return result;
    }

    public boolean addConversation(Conversation conversation) {
        return mMessageConversationDataSource.addConversation(conversation);
    }

    public boolean deleteConversationById(long id) {
        return mMessageConversationDataSource.deleteConversationById(id);
    }

    public boolean logicDeleteConversationByCcode(String ccode) {
        return mMessageConversationDataSource.logicDeleteConversationByCcode(ccode);
    }

    public boolean syncDeleteConversationLocal(String ccode) {
        return mMessageConversationDataSource.deleteConversationLocal(ccode);
    }

    public boolean updateConversationLocal(Conversation conversation) {
        return mMessageConversationDataSource.updateConversationLocal(conversation);
    }

    public void updateConversation(Conversation conversation, MessageConversationOperationListener listener) {
        mMessageConversationDataSource.updateConversation(conversation, listener);
    }

    public boolean clearAllUnreadNum(String ownerId) {
        return mMessageConversationDataSource.cleanAllUnreadNum(ownerId);
    }

    /**
     * remindType is a varargs parameter and is passed on as an array; a call with no values passes
     * an empty array.
     */
    public int getUnreadNum(String ccode, int channel, String ownerId, int limit, String... remindType) {
        return mMessageConversationDataSource.count(ccode, channel, ownerId, limit, remindType);
    }

    /**
     * 批量更新会话信息
     * @param contactsList 会话列表
     * @param ownerId owener ID
     * @return true更新成功
     */
    public boolean syncGetFullConversationInfoList(List<String> contactsList, String ownerId) {
        return mMessageConversationDataSource.syncFetchFullConversationInfoBatch(contactsList, ownerId, null);
    }

    /**
     * 并且更新db 批量查询Conversation
     */
    public boolean syncGetConversationInfoList(List<String> conversationList, final String ownerId) {

        return mMessageConversationDataSource.syncFetchConversationInfoBatch(conversationList, ownerId, null, false);
    }

    /**
     * 根据ccode，软删除本地db 中的会话记录
     * @param ccode
     * @param channelType
     * @return
     */
    public boolean inValidConversationInfoLocal(String ccode, int channelType) {

        return mMessageConversationDataSource.inValidConversationLocal(ccode, AmpManager.getParamsProvider().getUserId(), channelType, true);
    }

    public void addConversationByImMessage(ImMessage imMessage, int num, Map<String, String> extra) {
        mMessageConversationDataSource.addConversationByImMessage(imMessage, num, extra);
    }
    
    public boolean updateConversationLastSendState(ImMessage msg) {
        boolean success = false;
        if(msg != null) {
            // Only the conversation in the synic channel is consulted, whatever the message's own
            // channel.
            Conversation cov = getConversationByCcodeLocal(msg.getCcode(), msg.getOwnerId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            if(cov != null && cov.getExtra() != null) {
                // Updates only when this message is the one recorded as the conversation's last
                // sent message, so a status report for an older message does not overwrite the
                // state of a newer one.
                if(msg.getCode().equals(cov.getExtra().lastSendMessageCode)) {
                    cov.setLastSendMessageState(msg.getStatus());
                    cov.getExtra().lastSendMessageTime = msg.getSendTime();
                    success = updateConversationLocal(cov);
                }else {
                    AmpLog.Logd(TAG, "updateConversationLastSendState failed,oldCode=" + cov.getExtra().lastSendMessageCode + 
                            ";newCode=" + msg.getCode());
                }
            }else {
                AmpLog.Logd(TAG, "updateConversationLastSendState failed,conversation null");
            }
        }
        // Stays false on every path that skips the write, including a null msg.
        return success;
    }
    
    /**
     * 会话最后一条消息为指定消息时，将其标记为已播放
     * @param ccode
     * @param messageCode
     * @param ownerId
     * @param channelType
     * @return
     */
    public boolean setConversationLastMsgToRead(String ccode, String messageCode, String ownerId, int channelType) {
        boolean success = false;
        // An empty ccode, message code or owner returns false without touching the DB.
        if(!TextUtils.isEmpty(ccode) && !TextUtils.isEmpty(messageCode) && !TextUtils.isEmpty(ownerId)) {
            Conversation cov = getConversationByCcodeLocal(ccode, ownerId, channelType);
            // Sets the played flag only if the given message is still the conversation's last one;
            // otherwise the result is false.
            if(cov != null && messageCode.equals(cov.getLastContactCode())) {
                cov.setVideoPlay(true);
                success = updateConversationLocal(cov);
            }
        }
        return success;
    }
    
    /**
     * 添加好友申请回执
     * @param message
     */
    public void addConversationByAddFriendNotify(final AMPNotifyAddFriend message) {
        // Rejects notices not addressed to the logged-in user. The provider's user id string is
        // parsed as a long, so it must be numeric.
        if (null == message
                || message.getReceiverId().longValue() != Long.parseLong(AmpManager.getParamsProvider().getUserId())) {
            AmpLog.Loge(TAG, "添加淘友消息错误");
            return;
        }
        // The sender's contact is looked up first, and the message is built only in the success
        // callback. A failed lookup therefore leaves no message and no conversation.
        AmpManager.instance().getAccountInfoServie()
                .getContactsInfoByUserId(message.getSenderId(), AmpManager.getParamsProvider().getUserId(),
                        Constants.ChannelType.SYNIC_CHANNEL_ID, new MessageAccountInfoListener() {

                            @Override
                            public void onGetAccountInfoSuccess(Contact mContact) {
                                // Any exception while building or storing the message is
                                // swallowed, so a failure here is silent to the caller.
                                try {
                                    ImMessage imMessage = new ImMessage();
                                    // 1.0设置私聊消息 方向
                                    imMessage.setDirection(MessageDirection.receive.code());
                                    imMessage.setSendTime(message.getSendTime());
                                    /* 2.0 设置ccode */
                                    imMessage.setCcode(AmpSdkUtil.createPrivateCcode(message.getReceiverId(), message.getSenderId()));
                                    // 3.0设置发送者Id
                                    imMessage.setSenderId(message.getSenderId());
                                    // 设置消息归属Id
                                    imMessage.setOwnerId("" + message.getReceiverId());
                                    // 4.0设置消息归属者
                                    imMessage.setOwner(AmpManager.getParamsProvider().getNick());
                                    // 4.0 设置消息内容
                                    imMessage.setContent(message.getContent());
                                    // 6.0设置消息类型
                                    imMessage.setType("U");
                                    // 7.0设置消息内容类型
                                    imMessage.setContentType(MessageContentType.text.code());
                                    /* 13.0 设置 Sync Id */
                                    imMessage.setSyncId(0L);
                                    // The message code is built from the notice's sender, receiver
                                    // and send time.
                                    imMessage.setCode(AmpSdkUtil.createPrivateMessageCode(message.getSenderId(), message
                                            .getReceiverId(), message.getSendTime()));
                                    imMessage.setStatus(MessageStatusEx.send.code());
                                    // The conversation update and the event post happen only if
                                    // the synchronous insert reports success.
                                    if(AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
                                        addConversationByImMessage(imMessage, 1, null);
                                        AmpEventPostHelper.postSystemMsgArriveEvent(imMessage.getCcode(), AmpSdkUtil.parseIMessageToAmpMessage(imMessage), AmpSystemMsgArriveEvent.AmpSystemMsgType.MESSAE_ADD_FRIEND, true);
                                    }
                                } catch (Exception exception) {
                                    /* do nothing */
                                }
                            }

                            @Override
                            public void onGetBatchAccountInfoSuccess(Map<Long, Contact> mContactList) {
                            }

                            @Override
                            public void onGetAccountInfoFailed(String msg) {
                            }

                            @Override
                            public MessageAccountInfoHook getAccountInfoHook() {
                                return null;
                            }

                        });

    }
    
    
    /**
     * 处理Conversation
     * 判断本地是否存在Conversation 的Contact,且更新服务器Conversation信息
     * @param ccode
     * @param channelType
     */
    public void handleConversationOperation(String ccode, final int channelType) {

        //1. db 里有没有Conversation,以及Contact 是否存在
        boolean isNeedRemoteQuery = inValidConversationInfoLocal(ccode,channelType);
        //2.走远程接口查询Conversation
        if (isNeedRemoteQuery) {
            mMessageConversationDataSource.handleConversationOperate(ccode, channelType);
        }

    }
}
