/*
 * Keeps chat messages for one owner in the local database and reads them back through the
 * ImMessageDao created in the constructor. Writes first look up a stored row by code and owner, so
 * a message already stored is not added twice and an update reuses the stored row's id. Reads
 * build an ImMessage whose filled-in fields act as the query filter, and most results are turned
 * into AMPMessage objects. The history and newest-message loaders run on a background task and
 * report only through the listener, while the other methods return their result directly.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.db.ImMessageDao;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.PicMessageType;
import com.taobao.tao.amp.listener.MessageLoadCallBackListener;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MessagePrivateMsgDataSource {

    private String TAG = "amp_sdk:MessagePrivateMsgDataSource";
    private ImMessageDao mMessageDao;

    public MessagePrivateMsgDataSource() {
        this.mMessageDao = new ImMessageDao();
    }

    /**
     *
     * 发送消息/收到消息后，把消息存到本地数据库
     *
     */
    public boolean syncAddMessage(ImMessage message) {
        if (message == null) {
            return false;
        }
        ImMessage temp = new ImMessage();
        temp.setCode(message.getCode());
        temp.setOwnerId(message.getOwnerId());
        temp.setIsDeleted("");
        // Existence check for this code and owner. isDeleted is set to the empty value here, not
        // the "0" that the read paths set when deleted rows are unwanted.
        List<ImMessage> mes = mMessageDao.query(temp, 0, 1, true);
        // 如果数据库中已经存在了该消息,则不保存
        if (mes == null || (mes != null && mes.size() == 0)) {
            // Both timestamps are set here just before the insert, so any times the caller set are
            // overwritten.
            message.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            message.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            return mMessageDao.add(message);
        }
        else {
            return false;
        }
    }

    /**
     *
     * 批量存消息
     *
     */
    public List<ImMessage> syncAddMessageBatch(List<ImMessage> messageList) {
        if (messageList == null) {
            return null;
        }
        // The LinkedHashSet keeps the list order for the batch insert and drops entries that equal
        // one already added.
        LinkedHashSet<ImMessage> addMsgHashSet = new LinkedHashSet<ImMessage>();
        for (int i = 0; i < messageList.size(); i++) {
            ImMessage temp = new ImMessage();
            temp.setCode(messageList.get(i).getCode());
            temp.setOwnerId(messageList.get(i).getOwnerId());
            temp.setIsDeleted("");
            List<ImMessage> mes = mMessageDao.query(temp, 0, 1, true);
            // 如果数据库中已经存在了该消息,则不保存
            if (mes != null && (mes == null || mes.size() != 0)) {
                continue;
            }
            // Adding the loop index spaces the times of one batch apart in list order: with a
            // stamp of 1000, entries 0, 1 and 2 get 1000, 1001 and 1002. A skipped entry still
            // uses up its index.
            messageList.get(i).setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp() + i);
            messageList.get(i).setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp() + i);
            addMsgHashSet.add(messageList.get(i));
        }

        List<ImMessage> addMsgList = new ArrayList<ImMessage>(addMsgHashSet);
        // An empty input list still reaches addBatch. A null return means the batch insert failed,
        // not that nothing was new.
        boolean ret = mMessageDao.addBatch(addMsgList);
        return ret ? addMsgList : null;
    }

    /**
     *
     * 获取历史消息
     *
     */
    public void getHistoryMessage(final String ownerID, final String ccode, final AMPMessage indexMsg, final int pageSize,
            final MessageLoadCallBackListener listener) {

        // With no listener nothing is queried, because the result could only be delivered through
        // it.
        if (listener != null) {
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {

                @Override
                public void execute() {
                    AmpLog.Logd("AMPLISTTIME", "amp thread start load time =" + System.currentTimeMillis());
                    List<AMPMessage> resultList = syncGetHistoryMessage(ownerID, ccode, indexMsg, pageSize);
                    AmpLog.Logd("AMPLISTTIME", "amp thread finish load time =" + System.currentTimeMillis());
                    if (resultList != null && resultList.size() > 0) {
                        // The first argument is false on the history paths and true in
                        // getNewMessage, which tells the listener which kind of load finished.
                        listener.onMessageLoadSuccess(false, resultList);
                    }
                    else {
                        listener.onMessageLoadFailed(false, "数据为空");
                    }
                }
            });
        }
    }

    /**
     *
     * synchronize get history message
     *
     */
    private List<AMPMessage> syncGetHistoryMessage(String ownerID, String ccode, AMPMessage indexMsg, int pageSize) {
        // Shared query for one page of non-deleted history in a conversation. getNewMessage also
        // calls it when it has no index message.
        ImMessage queryMessage = new ImMessage();
        queryMessage.setOwnerId(ownerID);
        queryMessage.setCcode(ccode);
        queryMessage.setIsDeleted("0");

        // With no index message, no query time is set and the page starts with no time bound.
        if (indexMsg != null) {
            queryMessage.setQueryTime(indexMsg.getSendTime());
        }

        List<AMPMessage> resultList = AmpSdkUtil.parseToAmpList(
            mMessageDao.query(queryMessage, 0, pageSize, false), true);
        return resultList;
    }

    /**
     *
     * 获取指定区域内的历史消息
     *
     */
    public void getHistoryRangeMessage(final String ownerID, final String ccode, final int limit, final int offset,
            final MessageLoadCallBackListener listener) {

        if (listener != null) {
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {

                @Override
                public void execute() {
                    ImMessage queryMessage = new ImMessage();
                    queryMessage.setOwnerId(ownerID);
                    queryMessage.setCcode(ccode);
                    queryMessage.setIsDeleted("0");

                    // The rows come from queryRange with the caller's limit and offset, not from
                    // the time-based paging used by getHistoryMessage.
                    List<AMPMessage> resultList = AmpSdkUtil.parseToAmpList(
                        mMessageDao.queryRange(queryMessage, limit, offset, true), true);

                    if (resultList != null && resultList.size() > 0) {
                        listener.onMessageLoadSuccess(false, resultList);
                    }
                    else {
                        listener.onMessageLoadFailed(false, "数据为空");
                    }
                }
            });
        }

    }

    /**
     *
     * 获取最新消息
     *
     */
    public void getNewMessage(final String ownerID, final String ccode, final AMPMessage indexMsg, final int pageSize,
            final MessageLoadCallBackListener listener) {
        if (listener != null) {
            AmpSdkUtil.doBackGroundTask(new AmpRunnable() {

                @Override
                public void execute() {
                    // A null index falls back to the history query, but the result is still
                    // reported with the true flag.
                    if (indexMsg == null) {
                        List<AMPMessage> resultList = syncGetHistoryMessage(ownerID, ccode, indexMsg, pageSize);
                        if (resultList != null && resultList.size() > 0) {
                            listener.onMessageLoadSuccess(true, resultList);
                        }
                        else {
                            listener.onMessageLoadFailed(true, "数据为空");
                        }
                    }
                    else {
                        ImMessage queryMessage = new ImMessage();
                        queryMessage.setOwnerId(ownerID);
                        // The conversation code is taken from the index message, so the ccode
                        // argument is unused on this branch.
                        queryMessage.setCcode(indexMsg.getCcode());
                        queryMessage.setIsDeleted("0");

                        queryMessage.setQueryTime(indexMsg.getSendTime());

                        // The call passes 0 for both numeric arguments and false to
                        // parseToAmpList, whereas the history path passes true.
                        List<AMPMessage> resultList = AmpSdkUtil.parseToAmpList(mMessageDao.query(queryMessage, 0, 0, true),
                            false);
                        if (resultList != null && resultList.size() > 0) {
                            listener.onMessageLoadSuccess(true, resultList);
                        }
                        else {
                            listener.onMessageLoadFailed(true, "数据为空");
                        }
                    }
                }
            });
        }
    }

    /**
     *
     * 查找ImMessage消息
     *
     */
    public ImMessage getMessageByCode(String ownerID, String code) {
        return getMessageByCode(ownerID, code, false);
    }

    /**
     * When isContainDeleted is true the deleted flag is left unset, so it does not filter the
     * query.
     */
    public ImMessage getMessageByCode(String ownerID, String code, boolean isContainDeleted) {
        // An empty or null code returns null without querying, since the code is the only key.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        ImMessage ime = new ImMessage();
        ime.setOwnerId(ownerID);
        ime.setCode(code);
        if (!isContainDeleted) {
            ime.setIsDeleted("0");
        }

        List<ImMessage> list = mMessageDao.query(ime, 0, 1, true);
        // Only a result of exactly one row is returned; no row, or a null list, gives null.
        return (list != null && list.size() == 1) ? list.get(0) : null;
    }

    /**
     *
     * 查找ImMessage消息
     *
     */
    public ImMessage getMessageBySyncId(String ownerID, long syncId, boolean isContainDeleted) {

        // Same lookup as getMessageByCode, but keyed on syncId and with no guard on the input.
        ImMessage ime = new ImMessage();
        ime.setOwnerId(ownerID);
        ime.setSyncId(syncId);
        if (!isContainDeleted) {
            ime.setIsDeleted("0");
        }

        List<ImMessage> list = mMessageDao.query(ime, 0, 1, true);
        return (list != null && list.size() == 1) ? list.get(0) : null;
    }

    /**
     *
     * 更新一条ImMessage
     *
     */
    public boolean updateImMessage(ImMessage message) {
        AmpLog.Logd(TAG, "updateMessage:", message);
        // Finds the stored row with the same code and owner, whether or not it is deleted, to
        // learn its id.
        ImMessage ime = new ImMessage();
        ime.setCode(message.getCode());
        ime.setOwnerId(message.getOwnerId());
        ime.setIsDeleted("");
        List<ImMessage> list = mMessageDao.query(ime, 0, 1, true);
        if (list != null && list.size() == 1) {
            // The caller's message object is changed: it takes the stored row's id and a new
            // modify time before mMessageDao.update is called with it.
            message.setId(list.get(0).getId());
            message.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            return mMessageDao.update(message);
        }
        else {
            return false;
        }
    }

    /**
     *
     * 逻辑删除聊天关系相关的所有具体聊天消息
     *
     */
    public boolean logicalDeleteContactImMessage(String ccode, String ownerID) {
        AmpLog.Logd(TAG, "deletedMessage:", ccode);
        // The template carries only ccode, owner and isDeleted "1", and that template is passed to
        // mMessageDao.update.
        ImMessage im = new ImMessage();
        im.setCcode(ccode);
        im.setOwnerId(ownerID);
        im.setIsDeleted("1");
        return mMessageDao.update(im);
    }

    /**
     *
     * 按照条件搜索指定类型的消息
     *
     */
    public List<AMPMessage> getAssignMessageByCcode(String ccode, String onwerId, MessageContentType type,
            String subConentType, int limit, int offset, boolean isForward) {
        ImMessage im = new ImMessage();
        im.setCcode(ccode);
        im.setOwnerId(onwerId);
        im.setIsDeleted("0");
        im.setContentType(type.code());
        im.setSubContentType(subConentType);
        List<AMPMessage> ampMessages = null;
        List<ImMessage> list = mMessageDao.queryRange(im, limit, offset, isForward);
        // Returns null rather than an empty list when nothing matches. Rows that
        // parseIMessageToAmpMessage turns into null are left out.
        if (list != null && list.size() > 0) {
            ampMessages = new ArrayList<AMPMessage>();
            for (int i = 0; i < list.size(); i++) {
                AMPMessage ampMsg = AmpSdkUtil.parseIMessageToAmpMessage(list.get(i));
                if (ampMsg != null) {
                    ampMessages.add(ampMsg);
                }
            }
        }
        return ampMessages;
    }

    /**
     *
     * 按照条件搜索图片列表
     *
     */
    public List<AMPPictureMessageEx> getPicMessageByCcode(String ccode, String code, String ownerUserId, int limit,
            boolean direction) {

        /* 获取信息流图片 */
        AmpLog.Logd(TAG, "getPicMessageByCcode:", ccode, " diection:", direction);
        List<AMPPictureMessageEx> returenMesages = null;
        // The index message is looked up with deleted rows excluded, so a deleted or unknown code
        // gives a null result.
        ImMessage indexMessage = getMessageByCode(ownerUserId, code);
        if (indexMessage != null) {
            // 以索引消息的时间戳和id作为查询起点，查询普通图片消息
            ImMessage queryMessage = new ImMessage();
            queryMessage.setCcode(ccode);
            queryMessage.setOwnerId(ownerUserId);
            queryMessage.setContentType(MessageContentType.picture.code());
            queryMessage.setSubContentType(PicMessageType.normal.code());
            // The index's send time and row id together set where the query starts. direction is
            // passed through to mMessageDao.query.
            queryMessage.setQueryTime(indexMessage.getSendTime()); // 此处设置了时间戳
            queryMessage.setQueryId(indexMessage.getId()); // 此处设置了需要查询的消息id
            List<ImMessage> messages = mMessageDao.query(queryMessage, 0, limit, direction);
            if (messages != null && messages.size() > 0) {
                returenMesages = new ArrayList<AMPPictureMessageEx>();
                for (ImMessage item : messages) {
                    // The cast assumes every parsed row with the picture type and normal sub-type
                    // is an AMPPictureMessageEx.
                    AMPPictureMessageEx pictureMsg = (AMPPictureMessageEx)AmpSdkUtil.parseIMessageToAmpMessage(item);
                    returenMesages.add(pictureMsg);
                }
            }
        }

        return returenMesages;
    }

    /**
     *
     * 根据图片信息id获取图片列表的总数
     *
     */
    public long getPicMessageCountByCcode(String ccode, String code, String ownerUserId, boolean direction) {

        // Builds the same filter as getPicMessageByCcode, so the count covers the rows that method
        // pages through.
        AmpLog.Logd(TAG, "getPicMessageCountByCcode:", ccode, " diection:", direction);
        long count = 0;
        ImMessage indexMessage = getMessageByCode(ownerUserId, code);
        // An unknown or deleted index code leaves the count at 0.
        if (indexMessage != null) {
            // 以索引消息的时间戳和id作为查询起点，统计普通图片消息
            ImMessage queryMessage = new ImMessage();
            queryMessage.setCcode(ccode);
            queryMessage.setOwnerId(ownerUserId);
            queryMessage.setContentType(MessageContentType.picture.code());
            queryMessage.setSubContentType(PicMessageType.normal.code());
            queryMessage.setQueryTime(indexMessage.getSendTime()); // 此处设置了时间戳
            queryMessage.setQueryId(indexMessage.getId()); // 此处设置了需要查询的消息id
            count = mMessageDao.count(queryMessage, direction);
        }
        return count;
    }

    public boolean deleteImMessageLocal(String ccode, String senderId, String currentUserId) {
        return mMessageDao.deleteBatch(ccode, senderId, currentUserId);
    }
}
