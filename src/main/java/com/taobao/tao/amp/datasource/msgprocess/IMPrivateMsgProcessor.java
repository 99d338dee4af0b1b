/*
 * Stores a batch of received private IM messages and updates the contacts and conversations they
 * touch. For each message it compares the server modify times carried on the message with the
 * server versions of the local contact and conversation, invalidates stale ones, and refetches
 * missing or stale conversation info for user-type messages before anything is written. It then
 * groups the messages by a Long key and fetches contact info for those keys. For each group it
 * sorts by send time, writes the messages to the database, updates the conversation from the last
 * stored message and posts a sync result event. A false result means the batch stopped early, and
 * groups handled before that point stay stored.
 */
package com.taobao.tao.amp.datasource.msgprocess;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class IMPrivateMsgProcessor {
	private String TAG = "amp_sdk:IMPrivateMsgProcessor";
	
	/**
	 * The tag passed in replaces the default TAG for every log line this instance writes.
	 */
	public IMPrivateMsgProcessor(String tag){
		TAG = tag;
	}
	
    /**
	 * 处理消息列表:
	 * 1.分类
	 * 2.校验
	 * 3.联系人或对话不存在的校验
	 * 4.联系人或对话服务器版本号校验
	 * 5.添加消息、对话
	 * 6.通知外层致消息成功或失败
	 * 
	 * @param messageList
	 * @param isEnd 是否是最后一波消息
	 * @return 处理成功返回true，否则返回false
	 */
    public boolean handleReceivedMessage(List<AMPMessage> messageList, boolean isEnd){
        // Null or empty input returns false, the same result as a failed contact fetch or database
        // write.
        if(messageList==null || messageList.isEmpty()){
            return false;
        }
        // ccodeHashSet collects every conversation code to refetch, and ccodeFullHashSet holds the
        // subset whose sender contact also needs updating. Using sets means repeated messages in
        // one conversation queue a single fetch.
        HashSet<String> ccodeFullHashSet = new HashSet<String>();
        HashSet<String> ccodeHashSet = new HashSet<String>();
        for(AMPMessage ampmessage : messageList){
            if (ampmessage != null) {
                boolean needUpadteContact = false;
                boolean needUpadteConversation = false;
                // A null modify time becomes 0, which turns off the stale-version checks below, so
                // only a missing local record can then mark an update.
                long contactSV = ampmessage.getUserModifyTime() == null ? 0 : ampmessage.getUserModifyTime();
                long conversationSV = ampmessage.getCvsModifyTime() == null ? 0 : ampmessage.getCvsModifyTime();
                {
                    final Contact contact = AmpManager.instance().getAccountInfoServie().getContactFromDBByUID(ampmessage.getSenderId() , Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), AmpManager.getParamsProvider().getUserId());
                    AmpLog.Logd(TAG, "handleReceivedMessage private: contactSV=", contactSV, ", localContact=", contact==null?"null":contact.getServerVersion());
                    if (contact == null){
                        needUpadteContact = true;//本地联系人不存在的情况
                    }else if (contactSV > 0 && contact.getServerVersion() < contactSV && ampmessage.getSenderId() != null){
                        AmpManager.instance().getAccountInfoServie().inValidContactInfoByUserId(ampmessage.getSenderId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue()); 
                        needUpadteContact = true;
                    }
                }
                {
                    final Conversation conversation = AmpManager.instance().getConversationService().getConversationByCcodeLocal(ampmessage.getCcode() , AmpManager.getParamsProvider().getUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());    
                    AmpLog.Logd(TAG, "handleReceivedMessage private: conversationSV=", conversationSV, ", localConversation=", conversation==null?"null":conversation.getServerVersion());
                    if (conversation == null){
                        needUpadteConversation = true;//本地会话不存在的情况
                    }else if (conversation != null && conversationSV > 0 && conversation.getServerVersion() < conversationSV){
                    	AmpManager.instance().getConversationService().inValidConversationInfoLocal(ampmessage.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                        needUpadteConversation = true;
                    }
                }
                // Only user-type messages queue a refetch, and only when the conversation needs
                // one. A stale contact with an up-to-date conversation queues nothing here.
                if (ampmessage.getType().equals(MessageType.user.code())) {
                    if (needUpadteConversation) {
                        ccodeHashSet.add(ampmessage.getCcode());
                        if (needUpadteContact) {
                            ccodeFullHashSet.add(ampmessage.getCcode());
                        }
                    }
                }
            }
        }
        // Both fetches block and finish before any message is written. Every ccode in the full set
        // is also in ccodeHashSet, so those ccodes go to both calls.
        AmpManager.instance().getConversationService().syncGetFullConversationInfoList(new ArrayList<String>(ccodeFullHashSet), AmpManager.getParamsProvider().getUserId());
        AmpManager.instance().getConversationService().syncGetConversationInfoList(new ArrayList<String>(ccodeHashSet), AmpManager.getParamsProvider().getUserId());

        // The map keys serve both as the contact ids fetched next and as the peer id used to build
        // each group's private ccode.
        Map<Long, List<AMPMessage>> classifiedMap = AmpSdkUtil.ClassifyMessage(messageList);
        List<Long> userIds = new ArrayList<Long>(classifiedMap.keySet());
        //如果需要从网络获取联系人信息，需要调用网络的同步接口处理
        boolean syncFetchContactsInfoBatch = AmpManager.instance().getAccountInfoServie().syncFetchContactsInfoBatch(userIds, AmpManager.getParamsProvider().getUserId());
        // A failed contact fetch ends the method before any message is stored or any event is
        // posted.
        if(!syncFetchContactsInfoBatch){
            return false;
        }
        List<ImMessage> imAddMsgList;
        for(Map.Entry<Long, List<AMPMessage>> entry: classifiedMap.entrySet()){
            List<AMPMessage> classifiedList = entry.getValue();
            // Sorting by send time fixes the order written to the database, and the last stored
            // message is then taken as the conversation's latest.
            Collections.sort(classifiedList, AmpSdkUtil.getAmpMessageListComparatorBySendTime());
            
            boolean isGenerateCVSFlag = false; //标识本次消息列表中是否有需要生成会话的消息，然后传递给加会话方法
            boolean isMessageRemindFlag = false; //标识本次消息列表中是否有需要提醒的消息
            List<ImMessage> imMessageList = new ArrayList<ImMessage>();
            for(int i = 0 ; i < classifiedList.size(); i++){
            	// A remind type other than "S", including null, asks for the conversation to be
            	// generated, and one such message in the group is enough. Messages that fail to
            	// convert are dropped from the write.
            	isGenerateCVSFlag = isGenerateCVSFlag || !"S".equals(classifiedList.get(i).getRemindType());
            	// Becomes true once any message in the group has remind type "A". It only marks
            	// the event as a reminder when the unread count is also above zero.
            	isMessageRemindFlag = isMessageRemindFlag || "A".equals(classifiedList.get(i).getRemindType()) ? true : false;
                ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(classifiedList.get(i));
                if(imMessage != null){
                    imMessageList.add(imMessage);
                }
            }
            imAddMsgList = AmpManager.instance().getMsgService().syncAddPrivateMessageBatch(imMessageList); //add mesage into DB
            // A null result stops the whole batch with false, leaving earlier groups stored and
            // their events posted. An empty result skips this group without touching its
            // conversation or posting an event.
            if(imAddMsgList ==null){
                AmpLog.Logd(TAG, "add message batch failed");
                return false;
            }
            if(imAddMsgList.size() == 0){
                continue;
            }
            ImMessage lastImMessage = imAddMsgList.get(imAddMsgList.size() - 1);
            //计算本次同步消息中当前对话的消息入库成功后未读数目
            int unreadNumInTimeWindow = 0;
            try {
                // Unread messages are counted only when this conversation is not the one currently
                // open; for the open one the count stays 0. Any exception here, including one from
                // a null current ccode, returns false.
                if (!AmpManager.getParamsProvider().getCurrentContactCCode().equals(lastImMessage.getCcode())) {
                    unreadNumInTimeWindow = AmpSdkUtil.calculateUnreadMsgNum(imAddMsgList);
                }
                
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("key_gen", isGenerateCVSFlag ? "1" : "0"); //扩展参数，是否加会话,是否添加一个会话
                
                AmpManager.instance().getConversationService().addConversationByImMessage(lastImMessage, unreadNumInTimeWindow, paramsMap);
            } catch (Exception e) {
                return false;
            }
                
            //外层处理消息的结果回调
            String ccode = null;
            try {
                // If the login user id does not parse as a long, the exception is printed, ccode
                // stays null and the event below is still posted with that null ccode.
                ccode = AmpSdkUtil.createPrivateCcode(Long.parseLong(AmpManager.getParamsProvider().getUserId()), entry.getKey());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The event carries the whole sorted group, however many of its messages were actually
            // stored.
            AmpEventPostHelper.postSyncResultEvent(ccode, classifiedList, isEnd, isMessageRemindFlag && unreadNumInTimeWindow > 0, false);
        }

        // Reached once every group has been stored or skipped.
        return true;
    }
}
