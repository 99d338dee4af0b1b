/*
 * Stores and reads group chat messages in a local table through a GroupMessageDao, and applies
 * group system notices. Each write first looks up an existing row by owner and code, so the same
 * message is not stored twice. Reads build a template ImMessage whose set fields become the
 * filters, then convert the rows to AMPMessage objects. The callback-based loaders run the query
 * on a background task and report to the listener from there. System notices first fetch group
 * info, then store the message, update the conversation and post events.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.db.GroupMessageDao;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.PicMessageType;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.listener.MessageLoadCallBackListener;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.GroupUserUpdateType;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MessageGroupMsgDataSource{

    /**
     * Each instance creates its own DAO in the constructor and uses it for every query and write.
     */
    private GroupMessageDao mGroupMessageDao;

    private String TAG  = "amp_sdk:MessageGroupMsgDataSource";

    public MessageGroupMsgDataSource() {
        mGroupMessageDao = new GroupMessageDao();
    }

    /**
     * 同步方法
     *
     * @param message
     * @return
     */
    public boolean syncAddMessage(ImMessage message){
        // A null message is rejected before any query runs.
        if(message == null){
            return false;
        }
        //防止数据库本地重复
        ImMessage mTemp = new ImMessage();
        mTemp.setCode(message.getCode());
        mTemp.setOwnerId(message.getOwnerId());
        mTemp.setIsDeleted("");
        // Looks for a stored row with the same owner and code; at most one is asked for, since
        // only its presence matters.
        List<ImMessage> temp = mGroupMessageDao.query(mTemp,0l,1,true);
        // The add is skipped and false returned as soon as the lookup gives a non-empty list; a
        // null result counts as no match.
        if(temp != null && (temp == null || temp.size() != 0)){
            return false;
        }
        // Creation and modification times both come from the SDK timestamp manager, not from the
        // incoming message.
        message.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
        message.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
        return mGroupMessageDao.add(message);
    }

    /**
     * 同步方法
     *
     * @param messageList
     * @return
     */
    public List<ImMessage> syncAddMessageBatch(List<ImMessage> messageList){
        if(messageList == null){
            return null;
        }
        // The LinkedHashSet keeps the list's order while dropping entries it sees as equal, so the
        // same object listed twice is written once.
        LinkedHashSet<ImMessage> addMsgHashSet = new LinkedHashSet<ImMessage>();
        for (int i = 0; i < messageList.size(); i++){
            //防止数据库本地重复
            ImMessage mTemp = new ImMessage();
            mTemp.setCode(messageList.get(i).getCode());
            mTemp.setOwnerId(messageList.get(i).getOwnerId());
            mTemp.setIsDeleted("");
            // Each message gets its own duplicate lookup; rows already stored are skipped and left
            // out of the returned list.
            List<ImMessage> temp = mGroupMessageDao.query(mTemp,0l,1,true);
            if(temp != null && (temp == null || temp.size() != 0)){
                continue;
            }
            // The index i is added to the timestamp so messages in one batch keep their list
            // order. For example, with stamp T, the items at i = 0, 1 and 2 get T, T+1 and T+2. If
            // the middle one is a duplicate, the others still get T and T+2.
            messageList.get(i).setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp() + i);
            messageList.get(i).setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp() + i);
            addMsgHashSet.add(messageList.get(i));
        }
        List<ImMessage> addMsgList = new ArrayList<ImMessage>(addMsgHashSet);
        // A failed batch write returns null, the same result as a null input list. On success only
        // the messages actually written are returned.
        if (!mGroupMessageDao.addBatch(addMsgList)) {
            return null;
        }
        return addMsgList;
    }

    /**
     * 更新IM消息
     *
     * @param message
     * @return
     */
    public boolean updateImMessage(ImMessage message){
        AmpLog.Logd(TAG,"updateMessage:",message);
        ImMessage mTemp = new ImMessage();
        mTemp.setCode(message.getCode());
        mTemp.setOwnerId(message.getOwnerId());
        mTemp.setIsDeleted("");
        // The stored row is found by owner and code, and the update goes ahead only when exactly
        // one row matches.
        List<ImMessage> temp = mGroupMessageDao.query(mTemp,0l,1,true);
        if(temp == null || temp.size() != 1){
            return false;
        }
        //防止主键更新变化
        message.setId(temp.get(0).getId());
        message.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
        return mGroupMessageDao.update(message);
    }

    /**
     * 未删除的消息
     */
    public ImMessage getMessageByCode(String ownerID,String code){
        // Convenience form that leaves deleted rows out (isDeleted "0").
        return getMessageByCode(ownerID,code,false);
    }

    /**
     * 根据code获取消息
     */
    public ImMessage getMessageByCode(String ownerID,String code,boolean isContainDeleted){
        // An empty or null code returns null without touching the database.
        if(TextUtils.isEmpty(code)) return null;
        ImMessage mTemp = new ImMessage();
        mTemp.setOwnerId(ownerID);
        mTemp.setCode(code);
        // When deleted rows are wanted, the isDeleted filter is left unset, so the template does
        // not narrow by deletion state.
        if(!isContainDeleted) {
            mTemp.setIsDeleted("0");
        }
        List<ImMessage> tmp = mGroupMessageDao.query(mTemp,0l,1,true);
        // At most one row is requested; anything other than exactly one row gives null.
        if(tmp != null && tmp.size() == 1){
            return tmp.get(0);
        }else{
            return null;
        }
    }

    /**
     * 根据syncId获取消息
     *
     * @param  ownerID ,  syncId
     * @return
     */
    public ImMessage getMessageBySyncId(String ownerID,long syncId , boolean isContainDeleted){
        // Same lookup as getMessageByCode, but keyed on syncId instead of code and with no
        // empty-input check.
        ImMessage mTemp = new ImMessage();
        mTemp.setOwnerId(ownerID);
        mTemp.setSyncId(syncId);
        if(!isContainDeleted) {
            mTemp.setIsDeleted("0");
        }
        List<ImMessage> tmp = mGroupMessageDao.query(mTemp,0l,1,true);
        if(tmp != null && tmp.size() == 1){
            return tmp.get(0);
        }else{
            return null;
        }
    }

    /**
     * 异步获取以某条消息作为index的历史消息。
     *
     * @param indexMsg
     */
    public void getHistoryMessage(final String ownerID,final String ccode,final AMPMessage indexMsg,
                                   final int pageSize,final MessageLoadCallBackListener listener){
        // With a null listener nothing runs, not even the query.
        if(listener != null){
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                @Override
                public void execute() {
                    AmpLog.Logd("AMPLISTTIME","amp thread start load time =" + System.currentTimeMillis());
                   // The query runs on the background thread, and the listener is called from that
                   // same thread.
                   List<AMPMessage> resultList = syncGetHistoryMessage(ownerID,ccode,indexMsg,pageSize);
                    AmpLog.Logd("AMPLISTTIME","amp thread finish load time =" + System.currentTimeMillis());
                    if(resultList != null && resultList.size() > 0){
                        // The first argument false marks this as a history load; getNewMessage
                        // passes true.
                        listener.onMessageLoadSuccess(false,resultList);
                    }else{
                        // An empty or null result is reported as a failure, not as a success with
                        // an empty list.
                        listener.onMessageLoadFailed(false,"数据为空");
                    }
        }
    });
        }


    }

    /**
     * 按照IndexMsg为基础查询历史消息
     * @param ownerID
     * @param ccode
     * @param indexMsg
     * @param pageSize
     * @return
     */
    private List<AMPMessage> syncGetHistoryMessage(String ownerID,String ccode,AMPMessage indexMsg, int pageSize){

            // Without an index message no query time is set, so the page is not bounded by send
            // time.
            ImMessage mTmpMessage = new ImMessage();
            mTmpMessage.setOwnerId(ownerID);
            mTmpMessage.setCcode(ccode);
            mTmpMessage.setIsDeleted("0");
            if(indexMsg != null) {
                mTmpMessage.setQueryTime(indexMsg.getSendTime());
            }
            // Reads up to pageSize rows from offset 0 in the false direction, bounded by the index
            // message's send time when one is given.
            List<ImMessage> historyList = mGroupMessageDao.query(mTmpMessage,0l,pageSize,false);
           List<AMPMessage> resultList = AmpSdkUtil.parseToAmpList(historyList,true);


            return resultList;
    }


    /**
     *  获取某段消息
     */
    public void getHistoryRangeMessage(final String ownerID,final String ccode,final int limit,final int offset, final MessageLoadCallBackListener listener){
        if(listener != null) {
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                @Override
                public void execute() {
                    ImMessage mTmpMessage = new ImMessage();
                    mTmpMessage.setOwnerId(ownerID);
                    mTmpMessage.setCcode(ccode);
                    mTmpMessage.setIsDeleted("0");
                    // Pages by limit and offset in the true direction, with no time bound, over
                    // the conversation's non-deleted rows.
                    List<ImMessage> historyList = mGroupMessageDao.queryRange(mTmpMessage, limit, offset, true);
                   List<AMPMessage> resultList = AmpSdkUtil.parseToAmpList(historyList,true);
                    if (resultList != null && resultList.size() > 0) {
                        listener.onMessageLoadSuccess(false, resultList);
                    } else {
                        listener.onMessageLoadFailed(false, "数据为空");
                    }
                }
            });
        }
    }


    /**
     * 获取新消息。
     *
     * @param indexMsg
     */
    public void getNewMessage(final String ownerID,final String ccode,final AMPMessage indexMsg,
                              final int pageSize,final MessageLoadCallBackListener listener){
        if(listener != null) {
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                @Override
                public void execute() {
                    // With an index message, the ccode comes from that message, not from the ccode
                    // argument.
                    if (indexMsg != null) {
                        ImMessage mTmpMessage = new ImMessage();
                        mTmpMessage.setOwnerId(ownerID);
                        mTmpMessage.setCcode(indexMsg.getCcode());
                        mTmpMessage.setIsDeleted("0");
                        mTmpMessage.setQueryTime(indexMsg.getSendTime());
                        // Uses limit 0 and the true direction from the index message's send time.
                        // The parse flag is false here, unlike the history paths.
                        List<ImMessage> historyList = mGroupMessageDao.query(mTmpMessage, 0l, 0, true);
                       List<AMPMessage> resultList = AmpSdkUtil.parseToAmpList(historyList,false);
                        if (resultList != null && resultList.size() > 0) {
                            listener.onMessageLoadSuccess(true, resultList);
                        } else {
                            listener.onMessageLoadFailed(true, "数据为空");
                        }
                    } else {// 直接按照pageSize获取新消息数据
                        // Without an index message, the first page of the history query is
                        // returned but reported as new (true).
                        List<AMPMessage> resultList = syncGetHistoryMessage(ownerID,ccode,indexMsg,pageSize);
                        if (resultList != null && resultList.size() > 0) {
                            listener.onMessageLoadSuccess(true,resultList);
                        } else {
                            listener.onMessageLoadFailed(true,"数据为空");
                        }
                    }
                }
            });
        }
    }

    /**
     * 逻辑删除消息
     */
    public boolean logicalDeleteContactImMessage(String ccode,String ownerID){
        AmpLog.Logd(TAG,"deletedMessage:",ccode);
        // Unlike updateImMessage, no id is set. The template carries only ccode, owner and
        // isDeleted "1", and the DAO's update decides which rows that touches.
        ImMessage mTemp = new ImMessage();
        mTemp.setCcode(ccode);
        mTemp.setOwnerId(ownerID);
        mTemp.setIsDeleted("1");
        return mGroupMessageDao.update(mTemp);
    }

    /**
     * 获取某一会话的特定消息
     * @param ccode
     * @param contentType
     * @param subContentType
     * @param limit
     * @param offset
     * @return
     */
    public List<AMPMessage> getAssignMessageByCcode(String ccode,String ownerID,MessageContentType contentType,
                                                   String subContentType,int limit, int offset,boolean direction){


        ImMessage mTmpMessage = new ImMessage();
        mTmpMessage.setCcode(ccode);
        mTmpMessage.setOwnerId(ownerID);
        mTmpMessage.setIsDeleted("0");
        // contentType must not be null, since its code is read here.
        mTmpMessage.setContentType(contentType.code());
        mTmpMessage.setSubContentType(subContentType);
        List<ImMessage> messages =  mGroupMessageDao.queryRange(mTmpMessage,limit,offset,direction);
        // No matching rows gives null rather than an empty list.
        if(messages == null || messages.size() <= 0) return null;

        List<AMPMessage> returnMessages = new ArrayList<>();

        for(int i = 0; i < messages.size(); i++){
            AMPMessage message = AmpSdkUtil.parseIMessageToAmpMessage(messages.get(i));
            // Rows the parser cannot convert are dropped, so the result may be shorter than the
            // rows read.
            if(message != null){
                returnMessages.add(message);
            }
        }

        return returnMessages;

    }

    /**
     * 获取某会话的图片消息
     * @param ccode
     * @param ownerID
     * @param limit
     * @param direction
     * @return
     */
    public List<AMPPictureMessageEx> getPicMessageByCcode(String ccode, String code,String ownerID,int limit, boolean direction){

        AmpLog.Logd(TAG,"getPicMessageByCcode:",ccode," diection:",direction);
        // The anchor message is found by code among non-deleted rows; if it is missing the method
        // returns null.
        ImMessage mTmpIndex = getMessageByCode(ownerID,code);
        if(mTmpIndex == null) return null;

        ImMessage mTmpMessage = new ImMessage();
        mTmpMessage.setCcode(ccode);
        mTmpMessage.setOwnerId(ownerID);
        //普通图片消息
        mTmpMessage.setContentType(MessageContentType.picture.code());
        mTmpMessage.setSubContentType(PicMessageType.normal.code());
        // The anchor's send time and row id together mark the starting point. Direction picks
        // which side of the anchor is read, limited to normal picture messages.
        mTmpMessage.setQueryTime(mTmpIndex.getSendTime());
        mTmpMessage.setQueryId(mTmpIndex.getId());
        List<ImMessage> messages =  mGroupMessageDao.query(mTmpMessage,0,limit,direction);
        if(messages == null || messages.size() <= 0) return null;

        List<AMPPictureMessageEx> returnMessages = new ArrayList<>();

        for(ImMessage message : messages){
            // Each parsed message is cast to AMPPictureMessageEx, relying on the parser returning
            // that type for picture rows.
            AMPPictureMessageEx item = (AMPPictureMessageEx) AmpSdkUtil.parseIMessageToAmpMessage(message);
            returnMessages.add(item);
        }

        return returnMessages;

    }

    /**
     * 获取某会话的图片消息-count
     * @param ccode
     * @param ownerID
     * @param direction
     * @return
     */
    public long getPicMessageCountByCcode(String ccode,String code, String ownerID,boolean direction){

        AmpLog.Logd(TAG,"getPicMessageCountByCcode:",ccode," diection:",direction);
        ImMessage mTmpIndex = getMessageByCode(ownerID,code);
        // Returns 0 when the anchor message is missing. The filters below match
        // getPicMessageByCcode, so the count describes the same set that method pages through.
        if(mTmpIndex == null) return 0;

        ImMessage mTmpMessage = new ImMessage();
        mTmpMessage.setCcode(ccode);
        mTmpMessage.setOwnerId(ownerID);
        //普通图片消息
        mTmpMessage.setContentType(MessageContentType.picture.code());
        mTmpMessage.setSubContentType(PicMessageType.normal.code());
        mTmpMessage.setQueryTime(mTmpIndex.getSendTime());
        mTmpMessage.setQueryId(mTmpIndex.getId());

        return mGroupMessageDao.count(mTmpMessage,direction);
    }

    /**
     * 消息-批量删除-本地
     * @param ccode
     * @return
     */
    public boolean deleteImMessageLocal(String ccode,String ownerID,String owner){
        // Removes rows through the DAO's batch delete instead of marking them with isDeleted like
        // logicalDeleteContactImMessage.
        return mGroupMessageDao.deleteBatch(ccode,ownerID,owner);
    }

    /**
     * 处理系统消息
     */
    public void handleSystemMessage(final ImMessage message , final String ccode, final String type, final List<Long> userIds){
        // Group info is fetched asynchronously, and all further handling happens in the listener
        // callbacks.
        AmpManager.instance().getGroupService().fetchGroupInfo(ccode, new MessageGroupInfoListener() {
            @Override
            public void onGetGroupInfoSuccess(List<Group> groups) {
                Group targetGroup = null;
                if(groups != null && groups.size()>0){
                    // Only the first returned group is used; an empty or null list leaves
                    // targetGroup null.
                    targetGroup = groups.get(0);
                }
                handleGroupInfoAndCallback(targetGroup,ccode,message,type,userIds);
            }

            @Override
            public void onGetGroupInfoFailed(int errCode) {
                // On failure a null group is passed on, so the handler only logs an error.
                handleGroupInfoAndCallback(null,ccode,message,type,userIds);
            }
        });
    }

    private void handleGroupInfoAndCallback(Group targetGroup, String ccode ,ImMessage message , String type ,List<Long> userIds){
        // Work goes ahead only when the group is known and either still has members or the notice
        // is a delete or leave, which may leave the member list empty.
        if( targetGroup != null && (targetGroup.getUserIdList().size()!= 0
                || GroupUserUpdateType.delete.code().equals(type) || GroupUserUpdateType.leave.code().equals(type))) {
            if (message != null) {
                // The message is stored through the manager's message service. If that fails, the
                // method returns before the conversation update, broadcast and event.
                if(!AmpManager.instance().getMsgService().syncAddMessage(message)){
                    AmpLog.Loge(TAG,"handleSystemMessage:add msg failed");
                    return;
                }

                // The conversation is updated with an unread increment of 0, so system notices do
                // not raise the unread count.
                int unReadNumInc = 0;
                //更新会话表
                //聊天室跳过
                if(!MessageType.chatroom.code().equals(AmpSdkUtil.getMessageTypeFromCcode(message.getCcode()))
                        && !MessageType.studio.code().equals(AmpSdkUtil.getMessageTypeFromCcode(message.getCcode()))) {
                    AmpManager.instance().getConversationService().addConversationByImMessage(message, unReadNumInc, null);
                }
            }

            //回调
            if(MessageType.studio.code().equals(AmpSdkUtil.getMessageTypeFromCcode(ccode))){
                AmpBroadcastHelper.sendAMPGroupSystemMsgBroadcast(AmpManager.getParamsProvider().getContext(),ccode, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(),type, AmpSdkUtil.parseIMessageToAmpMessage(message),userIds);
            }
            AmpEventPostHelper.postGroupOperationEvent(ccode, type, userIds,  AmpSdkUtil.parseIMessageToAmpMessage(message));
        }else{
            // Reached when the group fetch failed, returned no group, or the group has no members
            // and the type is neither delete nor leave.
            AmpLog.Loge(TAG,"handleSystemMessage:get group failed");
        }
    }

}
