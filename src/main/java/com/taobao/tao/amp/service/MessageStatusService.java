/*
 * Sends read receipts and like requests for messages through MessageStatusBusiness and reports
 * each outcome to an optional MessageStateCallBackListener. A like runs only when no other like is
 * pending, tracked by a static flag that every instance shares and that both remote callbacks
 * clear. On success the listener is told first, then a background task writes the like state into
 * the local message. On a failure whose return code contains "DIS", the server's message is shown
 * to the user as a local system message before the listener is told of the failure.
 */
package com.taobao.tao.amp.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.listener.MessageStateCallBackListener;
import com.taobao.tao.amp.model.AmpMessageExt;
import com.taobao.tao.amp.remote.business.MessageStatusBusiness;
import com.taobao.tao.amp.remote.mtop.msgaction.MtopTaobaoAmpImMsgActionResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.tao.timestamp.TimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 消息状态服务类
 */
public class MessageStatusService {
    private static final String TAG = "amp_sdk:MessageStatusService";
	private MessageStatusBusiness mStatusBusiness;
	/**
	 * Static, so one pending like blocks likes from every MessageStatusService instance, not just
	 * this one; set in setMsgToLike and cleared in both onSuccessed and onFailed.
	 */
	private static boolean isRequesting = false;
	public MessageStatusService(){
		mStatusBusiness = new MessageStatusBusiness();
	}

    /**
     * Passes the reader id, ccode and listener straight to the business layer; no local state is
     * touched here.
     */
    public void updateMsgStatuToRead(long readUserId, String ccode, MessageStateCallBackListener listener){
    	AmpLog.Logd(TAG, "updateMsgStatuToRead uid=", readUserId, " ccode=", ccode);
        mStatusBusiness.updateToRead(readUserId, ccode, listener);
    }
    
    /**
     * 点赞
     */
    public void setMsgToLike(final String ccode, final String code, final int likeCount, final MessageStateCallBackListener listener){
        // While a like is pending, the call returns at once without any request and without
        // calling the listener.
        if (!isRequesting) {
            isRequesting = true;
            mStatusBusiness.setMsgToLike(code, new AmpMtopRemoteListener() {

                @Override
                public void onSuccessed(int callType, MtopResponse response, BaseOutDo mtopBaseOutDo, Object extraData){
                    isRequesting = false;
                    // A response body of any other type counts as empty and leads to onFail with
                    // code 0.
                    MtopTaobaoAmpImMsgActionResponse outData = (mtopBaseOutDo instanceof MtopTaobaoAmpImMsgActionResponse) ? (MtopTaobaoAmpImMsgActionResponse) mtopBaseOutDo : null;
                    if (outData == null) {
                        if (listener != null) {
                            listener.onFail("数据返回为空", 0, code);
                        }
                    } else {
                        if (listener != null) {
                            // The listener hears of success before the local message is updated,
                            // since that update runs later on a background task.
                            listener.onSuccess(true, 0, code);
                        }

                        //否则更新并返回正确的结果
                        AmpSdkUtil.doBackGroundTask((new AmpRunnable() {
                            @Override
                            public void execute(){
                                // Only type, code, owner id and col1 are set; col1 holds the
                                // AmpMessageExt JSON with like true and the likeCount passed by
                                // the caller.
                                ImMessage newMsg = new ImMessage();
                                String msgType = AmpSdkUtil.getMessageTypeFromCcode(ccode);
                                newMsg.setType(msgType);
                                newMsg.setCode(code);
                                newMsg.setOwnerId(AmpManager.getParamsProvider().getUserId());
                                AmpMessageExt ext = new AmpMessageExt();
                                ext.like = true;
                                ext.likeCount = likeCount;
                                newMsg.setCol1(JSON.toJSONString(ext));
                                AmpManager.instance().getMsgService().updateImMessage(newMsg);
                            }
                        }));

                    }

                }

                @Override
                public void onFailed(int callType, MtopResponse response, Object extraData){

                    isRequesting = false;
                    if (response != null) {
                        // Only a return code containing "DIS" together with a non-empty return
                        // message produces the local system message; any other failure just
                        // reaches the listener.
                        if (response.getRetCode()!=null&&response.getRetCode().indexOf("DIS")>=0) {
                            if (!TextUtils.isEmpty(response.getRetMsg())){

                                //以系统消息的形式展示服务端返回的提示
                                String msgType = AmpSdkUtil.getMessageTypeFromCcode(ccode);
                                JSONObject contentObject = new JSONObject();
                                contentObject.put("content", response.getRetMsg());
                                ImMessage contentImMessage = new ImMessage();
                                contentImMessage.setDirection(MessageDirection.receive.code());
                                contentImMessage.setSendTime(TimeStampManager.instance().getCurrentTimeStamp());
                                contentImMessage.setCcode(ccode);
                                // The current user id must be numeric text here, or Long.parseLong
                                // throws a NumberFormatException.
                                contentImMessage.setSenderId(Long.parseLong(AmpManager.getParamsProvider().getUserId()));
                                contentImMessage.setOwner(AmpManager.getParamsProvider().getNick());
                                contentImMessage.setOwnerId(AmpManager.getParamsProvider().getUserId());
                                contentImMessage.setContent(contentObject.toJSONString());
                                contentImMessage.setType(msgType);
                                contentImMessage.setContentType(MessageContentType.system.code());
                                contentImMessage.setSyncId(0);
                                // Builds a unique local code from the ccode, the current timestamp
                                // and three random digits, with the "_S" suffix marking a system
                                // message.
                                contentImMessage.setCode(ccode+"_"+AmpTimeStampManager.instance().getCurrentTimeStamp()+"_"+AmpSdkUtil.get3RandomIndex()+"_S");
                                contentImMessage.setStatus(MessageStatusEx.send.code());

                                boolean insertResult = false;
                                // Studio messages are never stored, so insertResult stays false
                                // for them and they fall through to the event-only branch below.
                                if (!MessageType.studio.code().equals(msgType)) {
                                    insertResult = AmpManager.instance().getMsgService().syncAddMessage(contentImMessage);
                                }

                                if (insertResult) {
                                    // Chatroom messages are stored and their event is posted, but
                                    // no conversation entry is added for them.
                                    if (!MessageType.chatroom.code().equals(msgType)) {
                                        AmpManager.instance().getConversationService().addConversationByImMessage(contentImMessage, 0, null);
                                    }
                                    AmpEventPostHelper.postSystemMsgArriveEvent(contentImMessage.getCcode(), AmpSdkUtil.parseIMessageToAmpMessage(contentImMessage), null, true);
                                } else if (MessageType.studio.code().equals(msgType))
                                    AmpEventPostHelper.postSystemMsgArriveEvent(contentImMessage.getCcode(), AmpSdkUtil.parseIMessageToAmpMessage(contentImMessage), null, true);
                            }
                        }

                        // With a null response the listener is told in the branch below.
                        if (listener != null) {
                            // The caller receives the server's return message with code 0, whether
                            // or not a system message was shown.
                            listener.onFail(response.getRetMsg(), 0, code);
                        }
                    } else if (listener != null) {
                        listener.onFail("请求失败", 0, code);
                    }
                }
            });
        }
    }
}
