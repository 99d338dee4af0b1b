/*
 * Receives pushes from the ACCS channel and routes each decoded notification to the AMP manager's
 * sync, contact, group, message, studio and conversation services. Data pushes are moved onto a
 * background task, logged and counted, then parsed by AMPProtocoServicelUtil.invokeNotify, which
 * calls back into one typed notify overload per notification kind. Most handlers first run the
 * same two gates: isReceiverCorrect, which checks that the push is addressed to the logged-in
 * user, and isSupported, which checks the ccode's message type. RPC responses for the "im" service
 * are matched against pending requests through StudioBusiness before their payload is parsed.
 */
package com.taobao.tao.amp.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.statistic.TBS;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.eventbus.event.AmpChatRoomOperationEvent;
import com.taobao.tao.amp.remote.business.StudioBusiness;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.callback.NotifyCallback;
import com.taobao.wireless.amp.im.api.callback.RpcCallback;
import com.taobao.wireless.amp.im.api.enu.GroupUpdateType;
import com.taobao.wireless.amp.im.api.enu.GroupUserUpdateType;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.enu.NotifyError;
import com.taobao.wireless.amp.im.api.enu.UpdateType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPNotifyAddFriend;
import com.taobao.wireless.amp.im.api.model.AMPNotifyBizCount;
import com.taobao.wireless.amp.im.api.model.AMPNotifyCheck;
import com.taobao.wireless.amp.im.api.model.AMPNotifyContent;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupSync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifySync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyTrigger;
import com.taobao.wireless.amp.im.api.model.AMPNotifyUpdate;
import com.taobao.wireless.amp.im.api.model.AMPProtocolHead;
import com.taobao.wireless.amp.im.api.model.BizAck;
import com.taobao.wireless.amp.im.api.model.RPCData;
import com.taobao.wireless.amp.im.api.util.AMPProtocoServicelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * ACCS service callback whose only shared state is the TAG constant; every call reads the
 * logged-in user id fresh from AmpManager.getParamsProvider(), so a login change takes effect on
 * the next push without any reset here.
 */
public class AccsReceiverCallback extends TaoBaseService {

    private static final String TAG = "amp_sdk:AccsReceiverCallback";
    /**
     * onUnbind, onSendData and onBind only log their arguments as JSON and change no state.
     */
    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        AmpLog.Logd(TAG, "IServiceReceiver.onUnbind|serviceId=",serviceId,";errorCode=",errorCode,";extrainfo=", JSON.toJSONString(extraInfo));
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        AmpLog.Logd(TAG,"IServiceReceiver.onSendData|serviceId=",serviceId,";dataId=",dataId,";errorCode=",errorCode,";extrainfo=",JSON.toJSONString(extraInfo));
    }


    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        AmpLog.Logd(TAG, "IServiceReceiver.onBind|serviceId=",serviceId,";errorCode=",errorCode,";extrainfo=",JSON.toJSONString(extraInfo));
        
    }

    /**
     * The parameters are final so the anonymous runnable can capture them; parsing and dispatch
     * then run off the ACCS callback thread, inside AmpSdkUtil.doBackGroundTask.
     */
    @Override
    public void onData(final String serverId, final String userId, final String dataId, final byte[] data, final ExtraInfo extraInfo) {
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                onHandleData(serverId,userId,dataId,data,extraInfo);
            }
        });
    }

    /**
     * Runs on the background task: logs the push, records a receive_data analytics event and an
     * hourly counter, then decodes the bytes and dispatches them. extraInfo is final because the
     * notify callbacks below use it to check the receiver.
     */
    private void onHandleData(String serverId, String userId, String dataId, byte[] data, final ExtraInfo extraInfo) {
        // A null payload is logged as an empty string; non-null bytes are decoded with the
        // platform default charset.
        AmpLog.Logd(TAG, "IServiceReceiver.onData|userId=",userId,";dataId=", dataId,";serviceId=",serverId,";data=", data == null ? "" :new String(data),";extrainfo=",JSON.toJSONString(extraInfo));

        // Properties is a Hashtable and throws NullPointerException on a null value, so each field
        // below is replaced by an empty string when it is null.
        Properties pro = new Properties();
        pro.put("serverId", serverId == null ? "" : serverId);
        pro.put("userId", userId == null ? "" : userId);
        pro.put("dataId", dataId == null ? "" : dataId);
        pro.put("data", data == null ? "" : new String(data));
        TBS.Ext.commitEvent("receive_data",pro);

        // The counter dimension is the hour bucket of the current server-aligned timestamp, and
        // the empty-string prefix turns the number into a string. Each received push adds 1 to
        // that hour.
        AppMonitor.Counter.commit("amp", "accs-sdk-R", "" + AmpSdkUtil.getHourTime(AmpTimeStampManager.instance().getCurrentTimeStamp()), 1);
        // invokeNotify parses the raw bytes and calls back into this anonymous NotifyCallback.
        // Each notify overload handles one notification model, and onException receives parse
        // failures.
        AMPProtocoServicelUtil.invokeNotify(data, new NotifyCallback() {
            @Override
            public void onException(NotifyError notifyError, AMPProtocolHead ampProtocolHead) {
                AmpLog.Loge(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|onException=", notifyError);
                String ext = "";
                if (ampProtocolHead != null){
                    ext += "|getEnvelopeId=" + ampProtocolHead.getEnvelopeId();
                    ext += "|getTypeId=" + ampProtocolHead.getTypeId();
                    ext += "|getVersionId=" + ampProtocolHead.getVersionId();
                }
                if (notifyError != null){
                    AppMonitor.Alarm.commitFail("amp","parse message error",notifyError.name(),ext);
                }
            }

            @Override
            public void notify(AMPNotifySync ampMessage) {
                if (ampMessage != null) {
                    // Receiver check only; unlike most handlers, this one does not filter by ccode
                    // type.
                    if (!isReceiverCorrect(extraInfo, String.valueOf(ampMessage.getOwnerUserId()))){
                        return;
                    }
                }
                String msg = "";
                if (ampMessage!=null){
                    msg = JSONObject.toJSONString(ampMessage);
                }
                AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifySync=", msg);
                if (ampMessage != null) {
                    AppMonitor.Counter.commit("amp", "accs-R", "" + AmpSdkUtil.getHourTime(ampMessage.getTime()), 1);
                    // Arguments after the user id are -1, false and 1; the group-sync handler
                    // below passes 2 as the last argument instead.
                    AmpManager.instance().getSyncService().messageSync(Long.parseLong(AmpManager.getParamsProvider().getUserId()), -1, false, 1);
                }
            }

            @Override
            public void notify(AMPNotifyGroupSync groupSync) {
                if (groupSync != null) {
                    if (!isReceiverCorrect(extraInfo, String.valueOf(groupSync.getOwnerUserId()))){
                        return;
                    }

                    //过滤不支持的ccode
                    if (!isSupported(groupSync.getCcode())){
                        return;
                    }
                }
                String ccode = "";
                if (groupSync!=null){
                    ccode = groupSync.getCcode();
                }
                AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupSync=", ccode);
                if(groupSync != null) {
                    AmpManager.instance().getSyncService().messageSync(Long.parseLong(AmpManager.getParamsProvider().getUserId()), -1, false, 2);
                }
            }

            @Override
            public void notify(AMPNotifyAddFriend addFriend) {
                if (addFriend != null) {
                    if (!isReceiverCorrect(extraInfo, String.valueOf(addFriend.getOwnerUserId()))){
                        return;
                    }

                    //过滤不支持的ccode
                    if (!isSupported(addFriend.getCcode())){
                        return;
                    }
                }
                String msg = "";
                if (addFriend!=null){
                    msg = JSONObject.toJSONString(addFriend);
                }
                AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyAddFriend=", msg);
                if(addFriend != null) {
                    // The hour bucket here comes from the notification's send time, not from the
                    // local clock used in onHandleData.
                    AppMonitor.Counter.commit("amp", "accs-R", "" + AmpSdkUtil.getHourTime(addFriend.getSendTime()), 1);
                    //先都失效掉
                    AmpManager.instance().getAccountInfoServie().inValidContactInfoByUserId(addFriend.getSenderId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                    //然后都更新下
                    AmpManager.instance().getAccountInfoServie().getContactsInfoByUserId(addFriend.getSenderId(),AmpManager.getParamsProvider().getUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID, null);
                    //新增会话
                    AmpManager.instance().getConversationService().addConversationByAddFriendNotify(addFriend);
                }
            }

            @Override
            public void notify(AMPNotifyTrigger trigger) {
                if (trigger != null) {
                    if (!isReceiverCorrect(extraInfo, String.valueOf(trigger.getOwnerUserId()))){
                        return;
                    }
                }
                if(trigger != null){
                    // Any exception from the contact refresh or the event post stops at this
                    // catch. Steps after the failing one are skipped and the exception is logged.
                    try {
                        AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyTrigger=", trigger.getTriggerType());
                        AmpManager.instance().getAccountInfoServie().inValidContactInfoByUserId(trigger.getTriggerUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                        AmpManager.instance().getAccountInfoServie().getContactsInfoByUserId(trigger.getTriggerUserId(), AmpManager.getParamsProvider().getUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID, null);

                        String ccode = AmpSdkUtil.createPrivateCcode(trigger.getRelationUserId(), trigger.getTriggerUserId());
                        AmpEventPostHelper.postSystemTriggerEvent(ccode, trigger.getTriggerType());
                    }catch (Exception e){
                        AmpLog.Loge(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyTrigger handle error=", e);
                    }
                }else{
                    AmpLog.Loge(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyTrigger is null");
                }
            }

            @Override
            public void notify(AMPNotifyGroupUpdate groupUpdate) {
                if (groupUpdate != null) {
                    if (!isReceiverCorrect(extraInfo, String.valueOf(groupUpdate.getOwnerUserId()))){
                        return;
                    }
                    //过滤不支持的ccode
                    if (!isSupported(groupUpdate.getCcode())){
                        return;
                    }
                }
                if(groupUpdate != null){
                    AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupUpdate=", groupUpdate.getCcode());
                    if (!isSupported(groupUpdate.getCcode())){
                        return;
                    }
                    //这里做下变更群的操作
                    if(GroupUpdateType.add.code().equals(groupUpdate.getType())){
                        //刚被添加进群，无需处理
                    }else if(GroupUpdateType.delete.code().equals(groupUpdate.getType())){
                        // The null check guards the unboxing of the operator id. When the
                        // logged-in user is the one who performed the delete, the handler returns
                        // before invalidating anything or adding a system message.
                        if (groupUpdate.getOperatorUserId()!=null && groupUpdate.getOperatorUserId() == Long.parseLong(AmpManager.getParamsProvider().getUserId())){
                            return;
                        }
                        AmpManager.instance().getGroupService().inValidGroupLocalAndClearUserList(groupUpdate.getCcode());
                    }else if (GroupUpdateType.modify.code().equals(groupUpdate.getType())){
                        AmpManager.instance().getGroupService().inValidGroupInfoLocal(groupUpdate.getCcode());
                    }else{
                        // An unknown type is only logged; the system message below is still added
                        // for it.
                        AmpLog.Loge(TAG, "unsupported GroupUpdateType: ", groupUpdate.getType());
                    }
                    AmpManager.instance().getMsgService().syncAddGroupUpdateSystemMsg(groupUpdate);
                }else{
                    AmpLog.Loge(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupUpdate is null");
                }
            }

            @Override
            public void notify(AMPMessage message) {
                if (message!=null){
                    if (!MessageType.studio.code().equals(message.getType())) {
                        if (!isReceiverCorrect(extraInfo, String.valueOf(message.getOwnerUserId()))){
                            return;
                        }

                        //过滤不支持的ccode
                        if (!isSupported(message.getCcode())){
                            return;
                        }
                    }
                }

                AmpLog.Logi(TAG, "notify---- direct push message");

                if(message != null){
                    AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPMessage=", message.getCcode(), "|type=", message.getType());
                    // A pushed message whose sender is the logged-in user is marked as sent, so
                    // echoes of the user's own messages are not shown as received.
                    if(message.getSenderId().toString().equals(AmpManager.getParamsProvider().getUserId())){
                        //消息由自己发出
                        message.setDirection(MessageDirection.send.code());
                    }
                    // Dispatch by type. Studio share content is only broadcast; studio system
                    // content is broadcast and also posted as an arrival event; other studio
                    // content goes to the studio service's ordered push. Chatroom messages go to
                    // the message service. User and group messages go through messageCheck for the
                    // logged-in user. Any other type is dropped without a log entry.
                    if(MessageType.studio.code().equals(message.getType())){
                        if(MessageContentType.share.code().equals(message.getContentType())) {
                            //直接广播
                            AmpBroadcastHelper.sendStudioMessageBroadcast(AmpManager.getParamsProvider().getContext(),message.getCcode(),message);
                        }else if (MessageContentType.system.code().equals(message.getContentType())){
                            AmpBroadcastHelper.sendStudioSystemMsgBroadcast(AmpManager.getParamsProvider().getContext(),message.getCcode(),message);
                            AmpEventPostHelper.postSystemMsgArriveEvent(message.getCcode(),message,null,true);
                        }else {
                            AmpManager.instance().getStudioService().pushMesaageInOrder(message);
                        }
                    }else if(MessageType.chatroom.code().equals(message.getType())){
                        AmpManager.instance().getMsgService().handleChatRoomSingleMessageReceived(message);
                    }else if(MessageType.user.code().equals(message.getType())||MessageType.group.code().equals(message.getType())){
                        AmpManager.instance().getCheckService().messageCheck(Long.parseLong(AmpManager.getParamsProvider().getUserId()), message,false);
                    }
                }
            }

            @Override
            public void notify(AMPNotifyGroupUserUpdate groupUserUpdate) {
                if (groupUserUpdate != null) {
                    //播客消息不做接收者校验，其他仍然走原逻辑
                    if (!MessageType.studio.code().equals(AmpSdkUtil.getMessageTypeFromCcode(groupUserUpdate.getCcode()))) {
                        if (!isReceiverCorrect(extraInfo, String.valueOf(groupUserUpdate.getOwnerUserId()))){
                            return;
                        }

                        //过滤不支持的ccode
                        if (!isSupported(groupUserUpdate.getCcode())){
                            return;
                        }
                    }
                }
                if(groupUserUpdate != null){
                    AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupUserUpdate=", groupUserUpdate.getCcode(), ";", groupUserUpdate.getUserIdList(), ";", groupUserUpdate.getUpdateType());
                    // This runs for every non-null push, studio included; studio passes because
                    // isSupported accepts the studio type.
                    if (!isSupported(groupUserUpdate.getCcode())){
                        return;
                    }
                    if (MessageType.studio.code().equals(AmpSdkUtil.getMessageTypeFromCcode(groupUserUpdate.getCcode()))){
                        AmpManager.instance().getStudioService().handleSystemMessage(groupUserUpdate);
                    }else {
                        //这里做下群员变更的同步
                        //先把群都无效
                        AmpManager.instance().getGroupService().inValidGroupInfoLocal(groupUserUpdate.getCcode());
                        // Collects the member ids whose cached records must be invalidated: the
                        // logged-in user for a leave by someone else, followed by every id the
                        // push lists.
                        List<Long> userList = new ArrayList<Long>();
                        if(GroupUserUpdateType.add.code().equals(groupUserUpdate.getUpdateType())){
                            //被添加入群，无需额外处理
                        }else if(GroupUserUpdateType.delete.code().equals(groupUserUpdate.getUpdateType())){
                            //被移出群，无需额外处理
                        }else if(GroupUserUpdateType.leave.code().equals(groupUserUpdate.getUpdateType())){
                            // When the logged-in user performed the leave, the handler stops here:
                            // member records are not invalidated and no system message is added,
                            // though group info was already invalidated above.
                            if (groupUserUpdate.getOperatorUserId()!=null && groupUserUpdate.getOperatorUserId() == Long.parseLong(AmpManager.getParamsProvider().getUserId())){
                                return;
                            }
                            //退群，失效当前用户的群成员信息
                            userList.add(Long.parseLong(AmpManager.getParamsProvider().getUserId()));
                        }else if(GroupUserUpdateType.modify.code().equals(groupUserUpdate.getUpdateType())){
                            //无需额外处理
                        }else{
                            AmpLog.Loge(TAG, "unsupported GroupUserUpdateType: ", groupUserUpdate.getUpdateType());
                        }

                        // Example: a leave by another operator, pushed with ids [5, 6] while user
                        // 9 is logged in, yields [9, 5, 6]. Duplicates are not removed, so an id
                        // can appear twice if the push also lists the logged-in user.
                        if(groupUserUpdate.getUserIdList()!=null && groupUserUpdate.getUserIdList().size()>0){
                            userList.addAll(groupUserUpdate.getUserIdList());
                        }
                        AmpManager.instance().getGroupService().inValidGroupUserInfoListLocal(groupUserUpdate.getCcode(), userList);

                        AmpManager.instance().getMsgService().syncAddGroupMemberUpdateSystemMsg(groupUserUpdate);
                    }
                }else{
                    AmpLog.Loge(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyGroupUserUpdate is null");
                }
            }

            @Override
            public void notify(AMPNotifyUpdate ampNotifyUpdate) {
                if (ampNotifyUpdate != null) {
                    if (!isReceiverCorrect(extraInfo, String.valueOf(ampNotifyUpdate.getOwnerUserId()))){
                        return;
                    }
                    if (!isSupported(ampNotifyUpdate.getCcode())){
                        return;
                    }
                }
                if (ampNotifyUpdate != null) {
                    AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyUpdate=", ampNotifyUpdate.getCcode(), " ; ", ampNotifyUpdate.getType());

                    if (UpdateType.cvs.code().equals(ampNotifyUpdate.getType())) {
                        AmpManager.instance().getConversationService().handleConversationOperation(ampNotifyUpdate.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                    } else if (UpdateType.user.code().equals(ampNotifyUpdate.getType())) {
                        AmpManager.instance().getAccountInfoServie().handleContactOperation(ampNotifyUpdate.getTargetUserId(), Constants.ChannelType.SYNIC_CHANNEL_ID);
                    }

                } else {
                    AmpLog.Loge(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyUpdate is null");
                }
            }

            @Override
            public void notify(AMPNotifyCheck notifyCheck) {
                if (notifyCheck != null) {
                    if (!isReceiverCorrect(extraInfo, String.valueOf(notifyCheck.getOwnerUserId()))){
                        return;
                    }
                    if (!isSupported(notifyCheck.getCcode())){
                        return;
                    }
                }

                if (notifyCheck != null) {
                    AmpEventPostHelper.postChatroomOperationEvent(notifyCheck.getCcode(), AmpChatRoomOperationEvent.AmpChatRoomOperationType.CHECK,null);
                }
            }

            @Override
            public void notify(AMPNotifyContent content) {
                if (content != null) {
                    if (!isReceiverCorrect(extraInfo, String.valueOf(content.getOwnerUserId()))){
                        return;
                    }
                    if (!isSupported(content.getCcode())){
                        return;
                    }
                }

                if (content != null) {
                    AmpLog.Logd(TAG, "IServiceReceiver.AMPProtocoServicelUtil.invokeNotify|AMPNotifyContent=", content.getCcode(), ";",content.getContent());

                    AmpManager.instance().getMsgService().syncAddNotifySystemMsg(content);
                }
            }

            @Override
            public void notify(AMPNotifyBizCount ampNotifyBizCount) {
                if (ampNotifyBizCount != null) {
                    long count = ampNotifyBizCount.getCount();
                    String ccode = ampNotifyBizCount.getCcode();
                    AmpBroadcastHelper.sendAmpBizCountBroadcast(AmpManager.getParamsProvider().getContext(),ccode, count);
                }
            }
        });
    }

    @Override
    public void onResponse(String serviceId, final String dataId, final int errorCode, final byte[] data, final ExtraInfo extraInfo) {
        AmpLog.Logd(TAG, "onResponse|serviceId=",serviceId,";dataId=",dataId,";errorCode=",errorCode,";data=", data == null ? "" :new String(data),";extrainfo=",JSON.toJSONString(extraInfo));
        if (errorCode == 200){
            if ("im".equals(serviceId)){
                AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                    @Override
                    public void execute() {
                        if(!StudioBusiness.handleRpcRequestInfoAfter(dataId)){
                            AmpLog.Loge(TAG, "onResponse can not find dataId in rpcRequestInfoMap, break");
                        }else{
                            // The RPC payload is parsed with empty BizAck and RPCData callbacks,
                            // so a successful parse has no effect here; only a parse exception is
                            // logged.
                            AMPProtocoServicelUtil.invokeNotify(data, new RpcCallback() {
                                @Override
                                public void callback(BizAck bizAck) {

                                }

                                @Override
                                public void callback(RPCData rpcData) {

                                }

                                @Override
                                public void onException(NotifyError notifyError, AMPProtocolHead ampProtocolHead) {
                                    AmpLog.Logd(TAG, "invokeRpc onException: " + notifyError);
                                }
                            });
                        }
                    }
                });
            }
        }else{
            if ("im".equals(serviceId)) {
                AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
                    @Override
                    public void execute() {
                        // On a non-200 response the pending request is still resolved, so its
                        // entry does not stay behind; nothing is parsed.
                        if (!StudioBusiness.handleRpcRequestInfoAfter(dataId)) {
                            AmpLog.Loge(TAG, "onResponse can not find dataId in rpcRequestInfoMap, break");
                        }
                    }
                });
            }
        }
    }

    /**
     * Derives the message type from the ccode and accepts only group, user, chatroom and studio.
     * Any other type, including one the util cannot derive, returns false and the caller drops the
     * push.
     */
    private boolean isSupported(String ccode) {
        boolean isSupported = false;
        //支持单聊、群聊、聊天室、播客
        String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
        if(MessageType.group.code().equals(type)
                ||MessageType.user.code().equals(type)
                ||MessageType.chatroom.code().equals(type)
                ||MessageType.studio.code().equals(type)){
            AmpLog.Logd(TAG, "amp notify supported, ccode=", ccode);
            isSupported = true;
        }else{
            AmpLog.Logd(TAG, "amp notify not supported, ccode=", ccode);
        }
        return isSupported;
    }

    /**
     * Checks the TYPE_USERID entry of the ACCS ext header against the logged-in user. It returns
     * true only when that entry exists and matches; a missing extraInfo, header or entry gives
     * false.
     */
    private boolean isReceiverMatched(ExtraInfo extraInfo) {
        boolean ret = true;
        AmpLog.Logd(TAG," isReceiverMatched extra=", JSON.toJSONString(extraInfo));
        if (extraInfo != null && extraInfo.extHeader != null){
            Object userobj = extraInfo.extHeader.get("TYPE_USERID");
            if (userobj != null){
                String userid = userobj.toString();
                AmpLog.Logd(TAG,"isReceiverMatched ExtraInfo userid=",userid);
                if (isReceiverIdMatched(userid)){
                    return ret;
                }else{
                    AmpLog.Loge(TAG,"isReceiverMatched false, receiverId=", userid, ", loginUserId=", AmpManager.getParamsProvider().getUserId());
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Compares a receiver id with the logged-in user id. An empty id or a mismatch adds 1 to the
     * messageBox accsWrongPack counter and returns false. The error-level log runs on every call,
     * matches included.
     */
    private boolean isReceiverIdMatched(String userid) {
        boolean ret = false;
        AmpLog.Loge(TAG,"isReceiverIdMatched, receiverId=", userid, ", loginUserId=", AmpManager.getParamsProvider().getUserId());
        if (TextUtils.isEmpty(userid)){
            AppMonitor.Counter.commit("messageBox", "accsWrongPack", 1);
        }else if (userid.equals(AmpManager.getParamsProvider().getUserId())){
            ret = true;
        }else{
            AppMonitor.Counter.commit("messageBox", "accsWrongPack", 1);
        }
        return ret;
    }

    /**
     * Decides whether a push belongs to the logged-in user. If the ext header carries TYPE_USERID,
     * that entry alone decides and the owner id passed in is ignored; only when it is absent is
     * the owner id checked. Example with user 123 logged in: header "123" and owner 456 gives
     * true; no header and owner 456 gives false, and the counter goes up by 1.
     */
    private boolean isReceiverCorrect(ExtraInfo extraInfo, String userid) {
        boolean ret = true;
        AmpLog.Logd(TAG," isReceiverMatched extra=", JSON.toJSONString(extraInfo));

        if (extraInfo != null && extraInfo.extHeader != null){
            Object userobj = extraInfo.extHeader.get("TYPE_USERID");
            if (userobj != null){
                String receiverId = userobj.toString();
                AmpLog.Logd(TAG,"isReceiverMatched ExtraInfo userid=",receiverId);
                if (isReceiverIdMatched(receiverId)){
                    return ret;
                }else{
                    AmpLog.Loge(TAG,"isReceiverCorrect false, receiverId=", receiverId, ", loginUserId=", AmpManager.getParamsProvider().getUserId());
                    return false;
                }
            }
        }
        //收不到extraInfo时按ownerId校验
        ret = isReceiverIdMatched(userid);

        return ret;
    }

}
