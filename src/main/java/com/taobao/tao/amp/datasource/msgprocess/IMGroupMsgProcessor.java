package com.taobao.tao.amp.datasource.msgprocess;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageStatus;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores a batch of received messages. First it invalidates local group, member and conversation
 * records that are older than the versions the messages carry, and refetches them. Then it writes
 * group messages per ccode and updates each conversation.
 */
public class IMGroupMsgProcessor {
    private String TAG = "amp_sdk:IMGroupMsgProcessor";

    public IMGroupMsgProcessor(String tag){
        TAG = tag;
    }
    /**
     * Returns false for a null or empty list, a failed group sync, a null batch write, or an
     * exception while updating a conversation. Groups handled before such a return stay stored and
     * notified.
     */
    public boolean handleReceivedMessage(List<AMPMessage> msgList, boolean isFromSync) {
        if(msgList == null || msgList.isEmpty()){
            return false;
        }
        HashSet<String> ccodeHashSet = new HashSet<String>();
        HashSet<String> ccodeFullHashSet = new HashSet<String>();
        HashSet<String> ccodeCVSHashSet = new HashSet<String>();
        //分析校验消息，获取需要补全的会话信息
        for (AMPMessage ampMessage : msgList) {
            if(ampMessage == null){
                continue;
            }
            // getType() is assumed non-null here. Only group-type messages put their ccode into
            // the group sync list.
            if(ampMessage.getType().equals(MessageType.group.code())){//对群协议消息补全群会话
                ccodeHashSet.add(ampMessage.getCcode());
            }
            //如果本地有群会话信息，则对比serverversion，如果本地serverversion小于服务端返过来的svr，则将本地信息置为失效
            long groupSvr = 0;
            long groupUserSvr = 0;
            long conversationUserSvr = 0;
            boolean groupInValided = false;
            boolean conversationInValided = false;
            // A missing modify time becomes 0, and 0 never invalidates anything because every
            // comparison requires a value above 0.
            if(ampMessage.getGroupModifyTime() == null){
                groupSvr = 0;
            }else{
                groupSvr = ampMessage.getGroupModifyTime();
            }
            if(ampMessage.getSenderGroupUserModifyTime() == null){
                groupUserSvr = 0;
            }else{
                groupUserSvr = ampMessage.getSenderGroupUserModifyTime();
            }
            if(ampMessage.getCvsModifyTime() == null){
                conversationUserSvr = 0;
            }else{
                conversationUserSvr = ampMessage.getCvsModifyTime();
            }
            Group group = AmpManager.instance().getGroupService().syncGetGroupInfoFromLocal( ampMessage.getCcode());
            AmpLog.Logd(TAG, "handleReceivedMessage group: groupSV=", groupSvr, ", localGroup=",
                    group == null ? "null" : group.getServerVersion());
            // No local group counts as invalid, but there is nothing to clear.
            if(group == null){
                groupInValided = true;
            }else {
                // Example: local version 5 and message version 7 invalidates the local group; at 7
                // or above it is kept.
                if(groupSvr > 0 && group.getServerVersion() < groupSvr){
                    groupInValided = true;
                    AmpManager.instance().getGroupService().inValidGroupInfoLocal(ampMessage.getCcode());
                }
            }
            ContactInGroup contactInGroup = AmpManager.instance().getGroupService().getContactInGroupInfoByUserIdFromDB(ampMessage.getSenderId(),
                    ampMessage.getCcode(), AmpManager.getParamsProvider().getUserId(), null);
            AmpLog.Logd(TAG, "handleReceivedMessage group: senderGroupUserSV=", groupUserSvr,
                    ", localContactInGroup=", contactInGroup == null ? "null" : contactInGroup.getServerVersion());
            if (contactInGroup != null) {
                // The member record is only invalidated here. It is not added to any sync set.
                if (groupUserSvr > 0 && contactInGroup.getServerVersion() < groupUserSvr && ampMessage.getSenderId() != null) {
                    AmpManager.instance().getGroupService().inValidGroupUserInfoLocal(ampMessage.getCcode(), ampMessage.getSenderId());
                }
            }
            Conversation conversation = AmpManager.instance().getConversationService().getConversationByCcodeLocal(ampMessage.getCcode(),
                    AmpManager.getParamsProvider().getUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            AmpLog.Logd(TAG, "handleReceivedMessage group: conversationSV=", conversationUserSvr,
                    ", localConversation=", conversation == null ? "null" : conversation.getServerVersion());
            if(conversation == null){
                conversationInValided = true;
            }else{
                if(conversationUserSvr > 0 && conversation.getServerVersion() < conversationUserSvr){
                    conversationInValided = true;
                    AmpManager.instance().getConversationService().inValidConversationInfoLocal(ampMessage.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                }
            }
            // Conversation refill happens only when the conversation is invalid. A full refill is
            // added only when the group is invalid too.
            if(ampMessage.getType().equals(MessageType.group.code())){
                if(conversationInValided){//群协议消息的会话信息失效，需要补全会话信息
                    ccodeCVSHashSet.add(ampMessage.getCcode());
                    if(groupInValided){//群信息也失效，需要全量补全
                        ccodeFullHashSet.add(ampMessage.getCcode());
                    }
                }
            }
        }
        // The sets dedupe ccodes, so ten messages from one group cause a single fetch.
        List<String> syncCcodeList = new ArrayList<String>(ccodeHashSet);
        List<String> syncFullCcodeList = new ArrayList<String>(ccodeFullHashSet);
        List<String> syncCVSCcodeList = new ArrayList<String>(ccodeCVSHashSet);

        // The results of these two fetches are not checked. Only syncGetGroupInfoList below
        // decides whether messages are stored.
        AmpManager.instance().getConversationService().syncGetFullConversationInfoList(syncFullCcodeList, AmpManager.getParamsProvider().getUserId());
        AmpManager.instance().getConversationService().syncGetConversationInfoList(syncCVSCcodeList, AmpManager.getParamsProvider().getUserId());
        //获取群列表信息
        if(AmpManager.instance().getGroupService().syncGetGroupInfoList(syncCcodeList, AmpManager.getParamsProvider().getUserId())){
            //群类型消息补全
            Map<String, List<Long>> groupUserIdListMap = new HashMap<String, List<Long>>();
            //.补全用户列表信息
            HashSet<Long> userIdList = new HashSet<Long>();
            //.记录每个会话中新消息
            Map<String, List<AMPMessage>> groupMessageListMap = new HashMap<String, List<AMPMessage>>();
            //遍历消息集(群拆分)
            for (AMPMessage ampMessage : msgList) {
                if(ampMessage == null){
                    continue;
                }
                //4.1 处理群中发送的消息
                if(ampMessage.getType().equals(MessageType.group.code())) {
                    // Read again after the sync. Messages whose group is still missing, or has an
                    // empty member list, are skipped and never stored.
                    Group group = AmpManager.instance().getGroupService().syncGetGroupInfoFromLocal(ampMessage.getCcode());
                    if (group != null && group.getUserIdList() != null && group.getUserIdList().size() > 0) {//群信息存在
                        //4.1.1 补全用户信息
                        if (groupUserIdListMap.containsKey(ampMessage.getCcode())) {
                            List<Long> userIds = groupUserIdListMap.get(ampMessage.getCcode());
                            // Keeps each sender id once per group.
                            if (!userIds.contains(ampMessage.getSenderId())) {
                                userIds.add(ampMessage.getSenderId());
                            }
                        } else {
                            List<Long> userIds = new ArrayList<Long>();
                            userIds.add(ampMessage.getSenderId());
                            groupUserIdListMap.put(ampMessage.getCcode(), userIds);
                        }
                        userIdList.add(ampMessage.getSenderId());

                        //4.1.2 拆分群消息集
                        if (groupMessageListMap.containsKey(ampMessage.getCcode())) {
                            List<AMPMessage> messageList = groupMessageListMap.get(ampMessage.getCcode());
                            messageList.add(ampMessage);
                        } else {
                            List<AMPMessage> messageList = new ArrayList<AMPMessage>();
                            messageList.add(ampMessage);
                            groupMessageListMap.put(ampMessage.getCcode(), messageList);
                        }
                    }
                }
            }

            //4.2 批量查询群用户列表信息
            Iterator iterator = groupUserIdListMap.keySet().iterator();
            while (iterator.hasNext()) {
                String ccode = (String) iterator.next();
                if(!TextUtils.isEmpty(ccode)) {
                    List<Long> userIds = groupUserIdListMap.get(ccode);
                    if (userIds != null && userIds.size() > 0) {
                        // Asynchronous, and its callbacks only log, so storing messages does not
                        // wait for member info.
                        AmpManager.instance()
                                .getGroupService()
                                .fetchGroupUserInfoListNotNull(userIds, ccode,
                                        new MessageGroupUserInfoListener() {
                                            @Override
                                            public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> contactInGroupMap) {
                                                AmpLog.Logd("MessageGroupUserInfoListener", "handleReceiverMessage groupSync fetchGroupUserInfoListNotNull successed");
                                            }

                                            @Override
                                            public void onGetGroupUserInfoFailed(String errorInfo) {
                                                AmpLog.Loge("MessageGroupUserInfoListener", "handleReceiverMessage groupSync fetchGroupUserInfoListNotNull failed");
                                            }
                                        });
                    }
                }
            }

            //遍历每个群的消息集，进行处理
            //5、分析每个群的消息集，入库并触发消息变化通知。
            //5.1、对每个群的消息集按发送时间排序
            Iterator it = groupMessageListMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<AMPMessage>> entry = (Map.Entry<String, List<AMPMessage>>) it.next();
                List<AMPMessage> messageList = entry.getValue();
                // Sorting by send time makes the last stored message the newest, which is what
                // updates the conversation.
                Collections.sort(messageList, AmpSdkUtil.getAmpMessageListComparatorBySendTime());
                boolean atflag = false;
                boolean genCVSFlag = false;
                boolean remind = false;

                //5.2 添加消息  ccode同。
                List<ImMessage> imMsgs = new ArrayList<ImMessage>();
                boolean hasAt = false;
                for (int j = 0; j < messageList.size(); j++) {
                    // Messages in the conversation currently open never set the @ flag.
                    // getCurrentContactCCode() must be non-null.
                    if(!AmpManager.getParamsProvider().getCurrentContactCCode().equals(messageList.get(j).getCcode())) {
                        if (!hasAt) {
                            if (messageList.get(j) instanceof AMPStringMessage) {
                                // callUserIds is a comma-separated list. The flag is set only for
                                // an unread string message that lists the current user, and hasAt
                                // stops further checks after the first hit.
                                String atListStr = ((AMPStringMessage) messageList.get(j)).getCallUserIds();
                                if (messageList.get(j).getStatus().equals(MessageStatus.unread.code()) && !TextUtils.isEmpty(atListStr)) {
                                    if (AmpSdkUtil.isExist(atListStr.split(","), AmpManager.getParamsProvider().getUserId())) {
                                        hasAt = true;
                                        atflag = true;
                                    }
                                }
                            }
                        }
                    }
                    // Remind is set if any message in the group has remind type "A".
                    if ("A".equals(messageList.get(j).getRemindType())) {
                        remind = true;
                    }
                    // genCVSFlag turns true once any message has a remind type other than "S",
                    // null included. Only a batch where every message is "S" leaves it false.
                    if ("S".equals(messageList.get(j).getRemindType())) {
                        genCVSFlag = false | genCVSFlag;
                    }else{
                        genCVSFlag = true | genCVSFlag;
                    }
                    ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(messageList.get(j));
                    if (imMessage != null) {
                        imMsgs.add(imMessage);
                    }
                }

                List<ImMessage> afterDbTransMessages = AmpManager.instance().getMsgService().syncAddGroupMessageBatch(imMsgs);
                // Null means the batch write failed. Returning here skips every remaining group.
                if(afterDbTransMessages == null) {
                    AmpLog.Logd(TAG, "add message batch failed");
                    return false;
                }
                // If nothing was stored, there is no conversation update and no event.
                if (afterDbTransMessages.size() != 0)
                {
                    //消息列表最后一项消息
                    ImMessage newImMessage = afterDbTransMessages.get(afterDbTransMessages.size() - 1);
                    int numIncrement = 0;
                    try {
                        // The unread count is not raised for the conversation currently open.
                        if (!AmpManager.getParamsProvider().getCurrentContactCCode().equals(newImMessage.getCcode())){
                            numIncrement = AmpSdkUtil.calculateUnreadMsgNum(afterDbTransMessages);
                        }
                        //处理最后一条消息在群成员中不存在的情况： 群成员被删，群协议消息lastedMessage
                        if(MessageDirection.receive.code().equals(newImMessage.getDirection())){
                            AmpManager.instance().getGroupService()
                                    .syncGetContactInGroupByUserId(newImMessage.getSenderId(),
                                            newImMessage.getCcode(), AmpManager.getParamsProvider().getUserId(), true);
                        }
                        //8.2、用消息集最晚一条消息更新会话
                        Map<String, String> params = new HashMap<String, String>();
                        // Flags are passed as the strings "1" or "0".
                        params.put("key_at", atflag?"1":"0");
                        params.put("key_gen", genCVSFlag?"1":"0");
                        AmpManager.instance().getConversationService().addConversationByImMessage(newImMessage, numIncrement, params);
                    } catch (Exception e) {
                        return false;
                    }
                    //9、消息状态变化通知消息变化
                    AmpEventPostHelper.postSyncResultEvent(entry.getKey(), messageList, isFromSync,
                            remind && numIncrement > 0? true:false, atflag);
                }
            }

            return true;
        }else{
            AmpLog.Loge(TAG,"handleReceiverMessage syncGetGroupInfoList failed");
            return false;
        }
    }
}
