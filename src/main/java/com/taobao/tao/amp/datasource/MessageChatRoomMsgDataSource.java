/*
 * Keeps a chat room's messages in step between the local message table and the server, and passes
 * the results to listeners and to the group and conversation services. All writes go through
 * syncAddMessage or syncAddMessageBatch, which skip any message whose code and owner already have
 * a local row. Server replies pass through the two response parsers, which turn mtop bytes into
 * AMPMessage lists. getMsgList and checkMessages do their work on a background task and report
 * only through their listener, so callers get no result on return. The three fields are created
 * per instance and shared by all methods.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.db.ChatRoomMessageDao;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.PicMessageType;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.eventbus.event.AmpChatRoomOperationEvent;
import com.taobao.tao.amp.listener.MessageLoadCallBackListener;
import com.taobao.tao.amp.listener.chatroom.MessageChatRoomCheckMessageListener;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.remote.business.ChatRoomBusiness;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgIdListResponse;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgIdListResponseData;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgListByTimeResponse;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgListResponse;
import com.taobao.tao.amp.remote.mtop.chatroom.MtopTaobaoAmpImGetChatRoomMsgListResponseData;
import com.taobao.tao.amp.remote.rpc.chatroomservice.ChatRoomRpcBusiness;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;
import com.taobao.wireless.amp.im.api.util.AMPMessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

public class MessageChatRoomMsgDataSource{
    private String TAG = "amp_sdk:MessageChatRoomMsgDataSource";

    /**
     * Remote mtop calls for message pages, id lists and lookups by id; here it is called only
     * inside background tasks.
     */
    private ChatRoomBusiness mBusiness = new ChatRoomBusiness();
    /**
     * Local chat room message store. Each lookup in this class builds a sample ImMessage, sets the
     * fields it wants to match, and hands it to this DAO.
     */
    private ChatRoomMessageDao mChatRoomMessageDao = new ChatRoomMessageDao();

    /**
     * Used only to start and stop heartbeats.
     */
    private ChatRoomRpcBusiness mRpcBusiness = new ChatRoomRpcBusiness();

    /**
     * Inserts one message unless a row with the same code and owner exists. Returns false for null
     * input, for a duplicate, or when the DAO add fails. Create and modify times are stamped just
     * before the insert, so any values the caller set are overwritten.
     */
    public boolean syncAddMessage(ImMessage imMessage) {
        if (imMessage == null) {
            return false;
        }
        ImMessage queryMessage = new ImMessage();
        queryMessage.setCode(imMessage.getCode());
        queryMessage.setOwnerId(imMessage.getOwnerId());
        queryMessage.setIsDeleted("");

        // One row is enough to prove a duplicate, hence the limit of 1.
        List<ImMessage> temp = mChatRoomMessageDao.query(queryMessage, 0L, 1, true);
        if (temp == null || (temp != null && temp.size() == 0)) {
            imMessage.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            imMessage.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            return mChatRoomMessageDao.add(imMessage);
        } else {
            return false;
        }
    }

    /**
     * Batch form of syncAddMessage: each message is checked against the database one at a time,
     * and only the new ones are stamped and passed to addBatch. On success the whole input list is
     * returned, duplicates included; otherwise null. A null list yields null.
     */
    public List<ImMessage> syncAddMessageBatch(List<ImMessage> messageList) {
        if (messageList == null) {
            return null;
        } else {
            // LinkedHashSet keeps input order and drops entries that are equal under ImMessage's
            // equals and hashCode.
            LinkedHashSet<ImMessage> addMsgHashSet = new LinkedHashSet<ImMessage>();
            for (int i = 0; i < messageList.size(); i++) {
                ImMessage queryMessage = new ImMessage();
                queryMessage.setCode(messageList.get(i).getCode());
                queryMessage.setOwnerId(messageList.get(i).getOwnerId());
                queryMessage.setIsDeleted("");

                List<ImMessage> temp = mChatRoomMessageDao.query(queryMessage, 0L, 1, true);
                if (temp == null || (temp != null && temp.size() == 0)) {
                    // Adding the index keeps create times distinct and ascending within one batch.
                    // If the current stamp reads 1000, new messages at indexes 0, 2 and 3 get
                    // 1000, 1002 and 1003, even when index 1 was skipped as a duplicate.
                    messageList.get(i).setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp() + i);
                    messageList.get(i).setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp() + i);
                    addMsgHashSet.add(messageList.get(i));
                }
            }

            List<ImMessage> addMsgList = new ArrayList<ImMessage>(addMsgHashSet);
            // Duplicates are not filtered out of the returned list, so callers see every message
            // they passed in.
            return mChatRoomMessageDao.addBatch(addMsgList) ? messageList : null;
        }
    }

    /**
     * Overwrites the stored row that matches the message's code and owner. The stored id is copied
     * into the message so the DAO updates that row, and the modify time is refreshed. Returns
     * false when no row matches.
     */
    public boolean updateImMessage(ImMessage message) {
        AmpLog.Logd(TAG, "updateMessage:", message);
        ImMessage queryMessage = new ImMessage();
        queryMessage.setCode(message.getCode());
        queryMessage.setOwnerId(message.getOwnerId());
        queryMessage.setIsDeleted("");

        List<ImMessage> temp = mChatRoomMessageDao.query(queryMessage, 0L, 1, true);
        // With a limit of 1 the size can only be 0 or 1, so this test means exactly one match.
        if (temp != null && temp.size() == 1) {
            message.setId(temp.get(0).getId());
            message.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            return mChatRoomMessageDao.update(message);
        } else {
            return false;
        }
    }

    /**
     * Delegates to the RPC business; nothing is tracked here.
     */
    public void sendHeartBeat(String ccode, long mineId){
        mRpcBusiness.heartBeat(ccode, mineId);
    }

    /**
     * Counterpart of sendHeartBeat, taking the same ccode and mineId.
     */
    public void StopHeartBeat(String ccode,long mineId){
        mRpcBusiness.stopHeartBeat(ccode, mineId);
    }

    /**
     * Loads a page on a background task and always passes !isOld as the listener's first argument.
     * For newer messages (isOld false) the listener may be called twice: first with a local page
     * when indexMsg is null, then with the server page. For older messages only the server is
     * asked, and success or failure is reported once.
     */
    public void getMsgList(final String ccode, final AMPMessage indexMsg, final int pageSize, final boolean isOld,
            final MessageLoadCallBackListener listener){
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {

            @Override
            public void execute() {
                if(!isOld){
                    List<AMPMessage> list = null ;
                    // With no anchor, the local page is delivered at once so the screen has
                    // content before the network answers.
                    if(indexMsg == null){
                        list = getMessagesFromDB(ccode, AmpManager.getParamsProvider().getUserId(),pageSize);
                        if(listener != null){
                            listener.onMessageLoadSuccess(!isOld, list);
                        }
                    }

                    MtopResponse response;
                    long msgId = 0;
                    // The server request is keyed on the anchor's id if there is one, else on the
                    // last element of the local page, else on 0. For example, a local page holding
                    // ids 10, 11, 12 in that order gives msgId 12.
                    if(indexMsg != null){
                        msgId = indexMsg.getId();
                    }else if(list!= null && list.size() > 0){
                        msgId = list.get(list.size() - 1).getId();
                    }
                    response = mBusiness.getMsgList(ccode,msgId,pageSize,isOld);

                    AmpLog.Logd(TAG, "getMsgList: ccode=", ccode,", msgId=",msgId,", pageSize=",pageSize,", isOld=",isOld);

                    // list is reused and now holds the server page. A null result (failed call or
                    // body that cannot be converted) skips delivery and saving, and the listener
                    // is not told.
                    list = getMessagesFromResponse(response);
                    if(list != null){
                        AmpLog.Logd(TAG, "msgList size=",list.size());
                        // For example, 7 messages with pageSize 20 go straight to
                        // onMessageLoadSuccess, while 20 of 20 take the clear-and-refresh path
                        // below.
                        if(list.size() < pageSize ){
                            if(listener != null){
                                listener.onMessageLoadSuccess(!isOld, list);
                            }
                        }else{
                            //已经从服务器拉满了，缺的消息太多了，所以默认这之前的全部不要了
                            clearMessages(ccode,AmpManager.getParamsProvider().getUserId(),AmpManager.getParamsProvider().getNick());
                            if(listener != null){
                                listener.onMessageLoadSuccessAndRefresh(!isOld, list);
                            }
                        }
                        // Saving runs after the listener call in both branches, so the listener
                        // sees the list before it reaches the database.
                        saveMessages(list);

                    }
                }else{
                    MtopResponse response;
                    List<AMPMessage> list ;
                    // A negative anchor id switches to a time-based request that uses the anchor's
                    // send time and the biz code. Every other case queries by id, with 0 when
                    // there is no anchor.
                    if(indexMsg != null && indexMsg.getId() < 0){
                        response = mBusiness.syncGetMsgListByTime(AmpManager.getParamsProvider().getBizCode(),ccode, indexMsg.getSendTime(), pageSize, isOld);
                        list = getMessagesByTimeFromResponse(response);
                    }else{
                        response = mBusiness.getMsgList(ccode, indexMsg == null? 0: indexMsg.getId().longValue(),pageSize,isOld);
                        list = getMessagesFromResponse(response);
                    }

                    if(list != null){
                        if(listener != null){
                            listener.onMessageLoadSuccess(!isOld, list);
                        }
                    }else{
                        // Failure is reported with the response's retMsg text.
                        if(listener != null){
                            listener.onMessageLoadFailed(!isOld, response.getRetMsg());
                        }
                    }
                }
            }

        });
    }



    /**
     * 单条消息处理流程：消息、群联系人、会话入库，并发送消息到达通知
     */
    public void handleSingleMessageReceived(AMPMessage msg){
        AmpLog.Logi(TAG, "handleSingleMessageReceived-----",String.valueOf(msg));
        // The later steps run only when syncAddMessage inserted a new row. A message received
        // twice therefore neither adds to the unread count nor posts a second arrival event.
        if(msg != null){
            //1.消息入库
            ImMessage imMsg = AmpSdkUtil.parseAmpMessageToImMessage(msg);
            if(syncAddMessage(imMsg)){
                ArrayList<ImMessage> msgList = new ArrayList<ImMessage>();
                msgList.add(imMsg);

                //2.群联系人
                AmpManager.instance().getGroupService().syncAssembleContactInChatroomLocalFromMessageList(imMsg.getCcode(), msgList);

                //3. 会话
                int unreadNum=0;
                // The unread count is 1 unless the chat room currently open has this ccode. In
                // that case the conversation is updated with 0.
                if (!AmpManager.getParamsProvider().getCurrentContactCCode().equals(imMsg.getCcode())){
                    unreadNum= 1;
                }
                AmpManager.instance().getConversationService().addConversationByImMessage(imMsg, unreadNum,null);

                //4.发通知
                AmpEventPostHelper.postChatroomOperationEvent(imMsg.getCcode(),AmpChatRoomOperationEvent.AmpChatRoomOperationType.ARRIVE,AmpSdkUtil.parseIMessageToAmpMessage(imMsg));
            }
        }
    }

    /**
     * Fetches local rows for the ccode and the current user through queryMore, with msgId as the
     * reference. checkMessages compares the server ids against this list. Unlike the
     * three-argument overload, it returns raw ImMessage rows.
     */
    private List<ImMessage> getMessagesFromDB(String ccode,long msgId){
        ImMessage msg = new ImMessage();
        msg.setCcode(ccode);
        msg.setOwnerId(AmpManager.getParamsProvider().getUserId());
        msg.setIsDeleted("");
        List<ImMessage> list = mChatRoomMessageDao.queryMore(msg, msgId, 0, false);
        return list;
    }



    /**
     * Linear search that matches the numeric value of msgId against each row's messageId. Returns
     * false for a null or empty list. A non-numeric msgId throws NumberFormatException once the
     * list is non-empty.
     */
    private boolean checkeExists(String msgId,List<ImMessage> list){
        if (list != null && list.size() > 0) {
            for (ImMessage msg : list) {
                if (msg.getMessageId() == Long.parseLong(msgId)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * On a background task, compares the server's id list for msgId and pageSize with the local
     * rows, and fetches any missing messages by id. The listener gets onCheckSuccess with the
     * fetched messages (or null when nothing was missing) and the largest id seen, or onCheckFail
     * when storing fails. When the id-list call fails or returns no ids, the listener is not
     * called at all.
     */
    public void checkMessages(final String ccode, final long msgId, final int pageSize,
            final MessageChatRoomCheckMessageListener listener) {
        AmpLog.Logi(TAG,"checkMessages---- msgId = ", msgId + "");
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                List<ImMessage> list = getMessagesFromDB(ccode,msgId);
                MtopResponse resp = mBusiness.getMsgIdList(ccode,msgId,pageSize, false);

                if (resp != null  && resp.isApiSuccess() == true) {
                    MtopTaobaoAmpImGetChatRoomMsgIdListResponse outputData = (MtopTaobaoAmpImGetChatRoomMsgIdListResponse) MtopConvert
                            .jsonToOutputDO(resp.getBytedata(),
                                    MtopTaobaoAmpImGetChatRoomMsgIdListResponse.class);
                    MtopTaobaoAmpImGetChatRoomMsgIdListResponseData data = outputData != null ? outputData.getResponseData() : null;
                    if (data != null && data.msgIdList != null && data.msgIdList.size() > 0) {
                        ArrayList<String> msgIdList = new ArrayList<String>();
                        // maxCheckId covers every returned id, whether or not it is stored
                        // locally. Example: ids "5", "7", "9" with 5 and 9 stored give msgIdList
                        // ["7"] and maxCheckId 9.
                        long maxCheckId = 0;
                        for (String id : data.msgIdList) {
                            if (!checkeExists(id,list)) {
                                msgIdList.add(id);
                            }
                            long idL = Long.valueOf(id);
                            if (idL > maxCheckId) {
                                maxCheckId = idL;
                            }
                        }

                        if (msgIdList.size() > 0) {
                            AmpLog.Logi(TAG,"need repair----");
                            MtopResponse response = mBusiness.getMsgByIdList(ccode, msgIdList);
                            List<AMPMessage> messages = getMessagesFromResponse(response);
                            //修复漏消息
                            boolean ret = repairMessages(messages);
                            // ret is also false when the fetch fails or returns nothing, because
                            // repairMessages rejects a null or empty list.
                            if (ret) {
                                if(listener != null){
                                    listener.onCheckSuccess(messages, maxCheckId);
                                }
                            } else {
                                if(listener != null){
                                    listener.onCheckFail();
                                }
                            }
                        } else {
                            AmpLog.Logi(TAG,"no need repair----");
                            if(listener != null){
                                listener.onCheckSuccess(null, maxCheckId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads up to size local rows and returns them as AMPMessage in the reverse of the DAO's
     * order. Returns null, not an empty list, when nothing is found. getMsgList uses the last
     * element as its next server anchor.
     */
    private List<AMPMessage> getMessagesFromDB(String ccode,String ownerId, int size){
        ImMessage msg = new ImMessage();
        msg.setCcode(ccode);
        msg.setOwnerId(ownerId);
        msg.setIsDeleted("");
        List<ImMessage> list = mChatRoomMessageDao.query(msg, 0l, size, false);
        List<AMPMessage> list1 = null;
        if(list!= null && list.size() > 0){
            list1 = new ArrayList<AMPMessage>();
            for(int i = list.size() - 1;i>=0;i--){
                AMPMessage ampMessage = AmpSdkUtil.parseIMessageToAmpMessage(list.get(i));
                list1.add(ampMessage);
            }

        }
        return list1;
    }

    /**
     * Parses a message-list response into AMPMessage, walking the server list from its end to its
     * start. Returns null when the call failed or the body could not be converted, and an empty
     * list when the body held no messages, so callers can tell failure from emptiness. Entries
     * that fail conversion are dropped.
     */
    private List<AMPMessage> getMessagesFromResponse(MtopResponse response){
        if (response != null  && response.isApiSuccess() == true) {
            MtopTaobaoAmpImGetChatRoomMsgListResponse outputData = (MtopTaobaoAmpImGetChatRoomMsgListResponse) MtopConvert.jsonToOutputDO(response.getBytedata(), MtopTaobaoAmpImGetChatRoomMsgListResponse.class);
            if (outputData != null) {
                MtopTaobaoAmpImGetChatRoomMsgListResponseData data = outputData
                        .getResponseData();

                ArrayList<AMPMessage> list = new ArrayList<AMPMessage>();
                if (data != null && data.msgList != null
                        && data.msgList.size() > 0) {
                    for (int i = data.msgList.size() - 1; i >= 0; i--) {
                        AMPMessage item = AMPMessageUtil.convertToAMPMessage(data.msgList.get(i));
                        if (item != null) {
                            AmpLog.Logi(TAG, "item = ", item.toString());

                            // Picture and voice messages are round-tripped through ImMessage so
                            // they come out in the same form as messages read from the local
                            // database.
                            if (item instanceof AMPPictureMessage || item instanceof AMPVoiceMessage) {
                                item = AmpSdkUtil.parseIMessageToAmpMessage(AmpSdkUtil.parseAmpMessageToImMessage(item));
                            }

                            list.add(item);
                        }
                    }
                }

                return list;
            }
        }
        return null;
    }

    /**
     * Same parsing as getMessagesFromResponse, but for the by-time response type; the two should
     * change together.
     */
    private List<AMPMessage> getMessagesByTimeFromResponse(MtopResponse response){
        if (response != null  && response.isApiSuccess() == true) {
            MtopTaobaoAmpImGetChatRoomMsgListByTimeResponse outputData = (MtopTaobaoAmpImGetChatRoomMsgListByTimeResponse) MtopConvert.jsonToOutputDO(response.getBytedata(), MtopTaobaoAmpImGetChatRoomMsgListByTimeResponse.class);
            if (outputData != null) {
                MtopTaobaoAmpImGetChatRoomMsgListByTimeResponseData data = outputData.getResponseData();

                ArrayList<AMPMessage> list = new ArrayList<AMPMessage>();
                if (data != null && data.msgList != null && data.msgList.size() > 0) {
                    for (int i = data.msgList.size() - 1; i >= 0; i--) {
                        AMPMessage item = AMPMessageUtil.convertToAMPMessage(data.msgList.get(i));
                        if (item != null) {
                            AmpLog.Logi(TAG, "item = ", item.toString());

                            if (item instanceof AMPPictureMessage || item instanceof AMPVoiceMessage) {
                                item = AmpSdkUtil.parseIMessageToAmpMessage(AmpSdkUtil.parseAmpMessageToImMessage(item));
                            }

                            list.add(item);
                        }
                    }
                }

                return list;
            }
        }
        return null;
    }



    /**
     * Resets the local conversation for this chat room: empty last contact and last sent codes,
     * last contact time 1, and the video play flag set. It then deletes the local messages for
     * ccode and owner and returns the delete result. The conversation is updated even if the
     * delete fails.
     */
    private boolean clearMessages(String ccode,String ownerId,String owner){
        Conversation conversation = AmpManager.instance().getConversationService().getConversationByCcodeLocal(ccode , ownerId ,Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
        if(conversation != null){
            conversation.setLastContactCode("");
            conversation.setVideoPlay(true);
            conversation.setLastContactCode("");
            conversation.setLastContactTime(1L);
            if(conversation.getExtra()!= null){
                conversation.getExtra().lastSendMessageCode= "";
            }
            AmpManager.instance().getConversationService().updateConversationLocal(conversation);
        }
        boolean ret = mChatRoomMessageDao.deleteBatch(ccode,ownerId,owner);
        return ret;
    }

    /**
     * Converts a server page, stores it as a batch, then refreshes group contacts and the
     * conversation from the last message. Returns false for a null or empty list or when the batch
     * add fails.
     */
    private boolean saveMessages(List<AMPMessage> list){
        if(list != null && list.size() > 0){
            List<ImMessage> imMsgList = new ArrayList<ImMessage>();
            for (int i = 0; i < list.size(); i++) {
                ImMessage imMsg = AmpSdkUtil.parseAmpMessageToImMessage(list.get(i));
                if (imMsg != null) {
                    imMsgList.add(imMsg);
                }
            }
            List<ImMessage> addMessages = syncAddMessageBatch(imMsgList);
            if (addMessages != null) {
                AmpLog.Logi(TAG,"addBatch ret ok");
                //3.更新uicon信息
                ImMessage lastMsg = addMessages.get(imMsgList.size() - 1);
                AmpManager.instance().getGroupService().syncAssembleContactInChatroomLocalFromMessageList(lastMsg.getCcode(), addMessages);

                //4.会话增加
                int unreadNum=0;
                if (!AmpManager.getParamsProvider().getCurrentContactCCode().equals(lastMsg.getCcode())){
                    unreadNum= 1;
                }
                AmpManager.instance().getConversationService().addConversationByImMessage(lastMsg, unreadNum,null);
            } else {
                return false;
            }

            return true;
        }
        return false;
    }

    private boolean repairMessages(List<AMPMessage> list) {
        if (list != null && list.size() > 0) {
            // Sorting by send time first makes the index-based create times assigned in
            // syncAddMessageBatch follow send order, so repaired messages sit in sequence locally.
            Collections.sort(list, AmpSdkUtil.getAmpMessageListComparatorBySendTime());
            List<ImMessage> imMsgList = new ArrayList<ImMessage>();
            for (int i = 0; i < list.size(); i++) {
                ImMessage imMsg = AmpSdkUtil.parseAmpMessageToImMessage(list.get(i));
                if (imMsg != null) {
                    imMsgList.add(imMsg);
                }
            }

            for (ImMessage msg : imMsgList) {
                msg.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
                msg.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
                AmpLog.Logi(TAG, "msg = ", msg.toString());
            }

            List<ImMessage> addMessages = syncAddMessageBatch(imMsgList);
            return (addMessages != null);
        }

        return false;
    }



    // //////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////ImMessage////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * 逻辑删除消息
     * @param ccode
     * @param ownerID
     * @return
     */
    public boolean logicalDeleteContactImMessage(String ccode, String ownerID) {
        // Passes a sample with ccode, owner and isDeleted "1" to the DAO update, so rows are
        // flagged rather than removed.
        AmpLog.Logd(TAG, "deletedMessage:", ccode);
        ImMessage imMessage = new ImMessage();
        imMessage.setCcode(ccode);
        imMessage.setOwnerId(ownerID);
        imMessage.setIsDeleted("1");
        return mChatRoomMessageDao.update(imMessage);
    }

    /**
     * Default lookup, which leaves deleted messages out.
     */
    public ImMessage getMessageByCode(String ownerID, String code) {
        return getMessageByCode(ownerID, code, false);
    }

    /**
     * Returns the single row for owner and code, or null for an empty code or no match. Unless
     * isContainDeleted is true, the sample also sets isDeleted "0" so flagged rows are excluded.
     */
    public ImMessage getMessageByCode(String ownerID,String code,boolean isContainDeleted){
        if (TextUtils.isEmpty(code)){
            return null;
        }

        ImMessage imMessage = new ImMessage();
        imMessage.setOwnerId(ownerID);
        imMessage.setCode(code);
        if (!isContainDeleted){
            imMessage.setIsDeleted("0");
        }
        List<ImMessage> list = mChatRoomMessageDao.query(imMessage,0l,1,true);

        if (list!= null && list.size() == 1){
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same as getMessageByCode but keyed on syncId, and without the empty-code guard.
     */
    public ImMessage getMessageBySyncId(String ownerID,long syncId,boolean isContainDeleted){
        ImMessage imMessage = new ImMessage();
        imMessage.setOwnerId(ownerID);
        imMessage.setSyncId(syncId);
        if (!isContainDeleted){
            imMessage.setIsDeleted("0");
        }
        List<ImMessage> list = mChatRoomMessageDao.query(imMessage,0l,1,true);
        if (list!= null && list.size() == 1){
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取某个会话中指定类型的消息列表
     * @param ccode
     * @param type
     * @param limit
     * @param offest
     * @param isForward
     * @return
     */
    public List<AMPMessage> getAssignMessageByCcode(String ccode,String onwerId,
            MessageContentType type,String subType, int limit, int offest,boolean isForward){
        // Matches ccode, owner, content type and subtype among non-deleted rows, and pages with
        // limit and offset through queryRange in the given direction. Returns null when nothing
        // matches; type must be non-null because its code is read.
        ImMessage message = new ImMessage();
        message.setCcode(ccode);
        message.setOwnerId(onwerId);
        message.setIsDeleted("0");
        message.setContentType(type.code());
        message.setSubContentType(subType);
        List<ImMessage>list = mChatRoomMessageDao.queryRange(message,limit,offest,isForward);
        List<AMPMessage> list1 = null;
        if(list!= null && list.size() > 0){
            list1 = new ArrayList<AMPMessage>();
            for(int i = 0;i<list.size();i++){
                AMPMessage item = AmpSdkUtil.parseIMessageToAmpMessage(list.get(i));
                if(item != null){
                    list1.add(item);
                }
            }
        }
        return list1;
    }


    // ///////////////////////pic Message//////////////////////////

    /**
     * 获取一个ChatRoom中的单张图片消息列表
     * @param ccode 会话ID
     * @param code 参考msgCode
     * @param ownerID 所有者ID
     * @param limit 上限或下限
     * @param isForword 排序方向， true 表示正方向
     * @return
     */
    public List<AMPPictureMessageEx> getPicMessageByCcode(String ccode, String code,
            String ownerID,int limit ,boolean isForword){
        // The message with the given code serves as the anchor: its send time and id become the
        // query reference, and only normal single-picture messages match. Returns null when the
        // anchor is missing or no pictures match.
        AmpLog.Logd(TAG,"getPicMessageByCcode:",ccode," diection:",isForword);
        List<AMPPictureMessageEx> returnMessages=null;
        ImMessage indexMessage = getMessageByCode(ownerID, code);
        if (indexMessage != null){
            ImMessage queryMessage = new ImMessage();
            queryMessage.setCcode(ccode);
            queryMessage.setOwnerId(ownerID);
            queryMessage.setContentType(MessageContentType.picture.code());
            queryMessage.setSubContentType(PicMessageType.normal.code());
            queryMessage.setQueryTime(indexMessage.getSendTime());
            queryMessage.setQueryId(indexMessage.getId());
            List<ImMessage> messages = mChatRoomMessageDao.query(queryMessage,0l,limit,isForword);
            if (messages!= null && messages.size() > 0){
                returnMessages = new ArrayList<AMPPictureMessageEx>();
                for (ImMessage message:messages){
                    // The cast relies on parseIMessageToAmpMessage producing AMPPictureMessageEx
                    // for picture rows.
                    AMPPictureMessageEx item= (AMPPictureMessageEx)AmpSdkUtil.parseIMessageToAmpMessage(message);
                    returnMessages.add(item);
                }
            }
        }
        return returnMessages;
    }

    /**
     * 获取一个ChatRoom中的单张图片消息数量
     * @param ccode 会话ID
     * @param code 参考msgCode
     * @param ownerID 所有者ID
     * @param isForword 排序方向， true 表示正方向
     * @return
     */
    public long getPicMessageCountByCcode(String ccode,String code,
            String ownerID,boolean isForword){
        // Counts with the same anchor and filter as getPicMessageByCcode; returns 0 when the
        // anchor code is not found.
        AmpLog.Logd(TAG,"getPicMessageCountByCcode:",ccode," diection:",isForword);
        long returnCount=0;
        ImMessage indexMessage = getMessageByCode(ownerID, code);
        if (indexMessage != null){
            ImMessage queryMessage = new ImMessage();
            queryMessage.setCcode(ccode);
            queryMessage.setOwnerId(ownerID);
            queryMessage.setContentType(MessageContentType.picture.code());
            queryMessage.setSubContentType(PicMessageType.normal.code());
            queryMessage.setQueryTime(indexMessage.getSendTime());
            queryMessage.setQueryId(indexMessage.getId());
            returnCount = mChatRoomMessageDao.count(queryMessage,isForword);
        }
        return returnCount;
    }

    /**
     * Deletes the same way clearMessages does but leaves the conversation untouched.
     */
    public boolean deleteImMessageLocal(String ccode, String ownerId, String owner) {
        return mChatRoomMessageDao.deleteBatch(ccode, ownerId, owner);
    }
}
