/*
 * Builds outgoing chat messages of several kinds, stores each one locally, and hands it to a
 * network send, then records the outcome. Each public send method checks its arguments on the
 * calling thread and throws ParamErrorException when they are bad. The rest runs in a background
 * task: build the message with status sending, insert it through the message service, report
 * onPrepare, add the conversation, post a state event, and queue the send. Picture and audio
 * messages with a local file are uploaded first, and the returned URL replaces the local one
 * before the send. Each single send reports back through MessageSendOperateInterface, which sets
 * the final status, updates storage and the conversation, posts events and can add a local tip
 * message.
 */
package com.taobao.tao.amp.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.core.msgsendthread.MessageSendTask;
import com.taobao.tao.amp.core.msgsendthread.MsgSendTaskExecutor;
import com.taobao.tao.amp.core.msgsendthread.MsgSendThreadPool;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.exception.ParamErrorException;
import com.taobao.tao.amp.listener.MessageBatchSendCallBackListener;
import com.taobao.tao.amp.listener.MessageSendPrepareCallBackListener;
import com.taobao.tao.amp.model.AMPAudioMessageEx;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.remote.business.BatchSendMessageBusiness;
import com.taobao.tao.amp.remote.business.SendMessageBusiness;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendResponseData;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.tao.timestamp.TimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPBusinessCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * 消息发送逻辑处理的主类
 */
public class MessageSendService {
	/**
	 * Log tag passed to every AmpLog call in this class, including the calls made from its
	 * anonymous listeners.
	 */
	private String TAG="amp_sdk:MessageSendService";
	/**
	 * A single SendMessageBusiness instance shared by every single-message send this service
	 * makes; sendMessageByMtop is its only user.
	 */
	private SendMessageBusiness mSendMessageBusiness = new SendMessageBusiness();
	/**
	 * Used only by the batch path, to send a whole validated list in one call.
	 */
	private BatchSendMessageBusiness mBatchSendMessageBusiness = new BatchSendMessageBusiness();
	public MessageSendService(){

	}

	/**
	 * Resends an existing message on the calling thread, without going through the send processor.
	 * It first sets the user type, status sending and a fresh send time, then picks a path by
	 * concrete type. Text, share, card and business-card messages go straight to sendMessage with
	 * isRetry true. Pictures and audio are sent directly when their URL is remote; otherwise their
	 * local file is uploaded first. A null message does nothing.
	 */
	public void processreSend(AMPMessage ampMessage, int userType, MessageSendPrepareCallBackListener listener){
		if(ampMessage!=null){

			ampMessage.setUserType(userType);
			ampMessage.setStatus(MessageStatusEx.sending.code());
			ampMessage.setSendTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			if(ampMessage instanceof AMPStringMessage ||
					ampMessage instanceof AMPShareMessage ||
					ampMessage instanceof AMPCardMessage||
					ampMessage instanceof AMPBusinessCardMessage){
				sendMessage(ampMessage, true);
			}
			else if(ampMessage instanceof AMPPictureMessageEx){
				AMPPictureMessageEx pic = (AMPPictureMessageEx) ampMessage;
				// Emoticons are sent as they are, even when their URL is not remote, so they never
				// trigger an upload on resend.
				if(pic.isNetUrl() || pic.getIsEmoticon()) {
					sendMessage(ampMessage, true);
				}
				else{
					File picFile = new File(pic.getLocalPicPath());
					// A local picture whose file no longer exists cannot be uploaded, so the
					// message is marked failed here. The storage update at the end of the method
					// then records failed instead of sending.
					if(!picFile.exists()){
						ampMessage.setStatus(MessageStatusEx.failed.code());
					}
					else{
						uploadImage(pic, true,  listener);
					}
				}
			}
			else if(ampMessage instanceof AMPAudioMessageEx){
				AMPAudioMessageEx audioMessageEx = (AMPAudioMessageEx) ampMessage;
				// Audio has no emoticon case; only a remote URL skips the upload, and a missing
				// local file marks the message failed in the same way as for pictures.
				if(audioMessageEx.isNetUrl()) {
					sendMessage(ampMessage, true);
				}
				else{
					File audioFile = new File(audioMessageEx.getLocalAudioPath());
					if(!audioFile.exists()){
						ampMessage.setStatus(MessageStatusEx.failed.code());
					}
					else{
						uploadAudio(audioMessageEx, true, listener);
					}
				}
			}
			// Runs for every branch, including the missing-file case, right after the send or
			// upload is started. Storage and the conversation's last send state therefore show
			// sending, or failed, at once; the send callbacks later write the final status. A
			// message of any other type is not sent but is still stored here with status sending.
			AmpManager.instance().getMsgService().updateImMessage(
					AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));
			AmpManager.instance().getConversationService().updateConversationLastSendState(
					AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));
			AmpEventPostHelper.postSendStateUpdateEvent(ampMessage);
		}
	}

	/**
	 * Uploads the picture's local file, not its URL field, through the file upload service; on
	 * completion it swaps in the remote URL and sends. Progress goes to the optional listener. A
	 * three-argument upload error becomes a send failure with no tip, through
	 * MessageSendResultListenerInner wrapping a new MessageSendOperateInterface, so the message
	 * goes through the same onFail handling as a failed send. The two-argument onError and the
	 * one-argument onFinish overloads do nothing.
	 */
	private void uploadImage(final AMPPictureMessageEx ampMessage,
			final boolean isRetry,
			final MessageSendPrepareCallBackListener listener){
		AmpManager.instance().getFileUploadServce().uploadFile(ampMessage.getLocalPicPath(), new FileUploadBaseListener(){
			@Override
			public void onStart() {
				
			}

			@Override
			public void onProgress(int arg0) {
				AmpLog.Loge(TAG, "upload progress:" ,"" +arg0);
				if(listener!=null)
					listener.onProgress(ampMessage, arg0);
			}

			@Override
			public void onFinish(UploadFileInfo fileInfo, final String url) {
				// The URL swap, the send and the storage update run as a background task, not on
				// the thread that delivered the upload callback.
				AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
					@Override
					public void execute() {
						// Keeps the size suffix that sendImgMessage appended after the last "&". A
						// URL of /sdcard/a.jpg&640x480 gives trace 640x480, so the new URL becomes
						// remoteUrl&640x480. With no "&" the whole old URL becomes the trace. If
						// getUrl() is null the exception is swallowed and trace stays empty, which
						// leaves a trailing "&".
						String trace="";
						try{
							String[] s=ampMessage.getUrl().split("&");
							trace=s[s.length-1];
						}catch(Exception e){}

						ampMessage.setUrl(url+"&"+trace);
						// Storage is updated after the send call returns, so the stored copy holds
						// the remote URL instead of the local path.
						sendMessage(ampMessage, isRetry);
						AmpManager.instance().getMsgService().updateImMessage(
								AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));
					}
				});
			}

			@Override
			public void onError(String arg0, String arg1, String arg2) {
				// Only this three-argument overload acts on an error. It marks the message failed
				// through the same onFail path used for send results, with isTip false and empty
				// tips, so no tip message is created.
				AmpLog.Loge(TAG, "upload error:" ,arg0,":",arg1,":",arg2);
				(new MsgSendTaskExecutor.MessageSendResultListenerInner(new MessageSendOperateInterface())).onFail(arg0,ampMessage,false,"","");
			}

			@Override
			public void onError(String arg0, String arg1) {
				
			}

			@Override
			public void onFinish(String arg0) {
				
			}

			

		});
	}


	/**
	 * Same flow as uploadImage, applied to the local audio path, except that the returned URL
	 * replaces the message URL whole and no suffix is carried over.
	 */
	private void uploadAudio(final AMPAudioMessageEx ampMessage,
			final boolean isRetry,
			final MessageSendPrepareCallBackListener listener){
		AmpManager.instance().getFileUploadServce().uploadFile(ampMessage.getLocalAudioPath(), new FileUploadBaseListener(){
			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int arg0) {
				AmpLog.Loge(TAG, "upload progress:" ,"" +arg0);
				if(listener!=null)
					listener.onProgress(ampMessage, arg0);
			}

			@Override
			public void onFinish(UploadFileInfo fileInfo, final String url) {
				AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
					@Override
					public void execute() {
						// The URL becomes the upload result alone; the local path stays only in
						// localAudioPath, which resends check for existence.
						ampMessage.setUrl(url);
						sendMessage(ampMessage, isRetry);
						AmpManager.instance().getMsgService().updateImMessage(
								AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));
					}
				});
			}

			@Override
			public void onError(String arg0, String arg1, String arg2) {
				AmpLog.Loge(TAG, "upload error:" ,arg0,":",arg1,":",arg2);
				(new MsgSendTaskExecutor.MessageSendResultListenerInner(new MessageSendOperateInterface())).onFail(arg0,ampMessage,false,"","");
			}

			@Override
			public void onError(String arg0, String arg1) {

			}

			@Override
			public void onFinish(String arg0) {

			}



		});
	}


	/**
	 * Wraps sendMessage in a MessageSendTask and puts it on the processor from MsgSendThreadPool.
	 * New text, card, business-card and share messages are therefore sent by that shared
	 * processor, not inside the background task that built them.
	 */
	private void sendMessageInOrder(final AMPMessage ampMessage,final boolean isRetry){
		MsgSendThreadPool.getMessageProcessor().putMessageSendTask(new MessageSendTask() {
			@Override
			public void execute() {
				sendMessage(ampMessage, isRetry);
			}
		});

	}

	/**
	 * Every single send passes through here with its retry flag unchanged: true from processreSend
	 * and its uploads, false for new messages.
	 */
	private void sendMessage(AMPMessage ampMessage, boolean isRetry) {
		AmpLog.Logd(TAG, "sendMessage|isRetry=",isRetry,";message=",ampMessage);
		sendMessageByMtop(ampMessage, isRetry);
	}

	/**
	 * Each call creates a fresh MessageSendOperateInterface wrapped in
	 * MsgSendTaskExecutor.MessageSendResultListenerInner to receive the result. The biz code is
	 * read from the params provider on every call.
	 */
	private void sendMessageByMtop(AMPMessage ampMessage, boolean isRetry) {
		mSendMessageBusiness.asyncSendMessage(AmpManager.getParamsProvider().getBizCode(), ampMessage, isRetry,
				new MsgSendTaskExecutor.MessageSendResultListenerInner(new MessageSendOperateInterface()));
	}

	/**
	 * 发送文本消息（包括定向发送）
     */
	public void sendTextMessage(final String content,final long ownerID,final String receiverCode,
			final int userType,final MessageType msgType, final List<String> toUserIds, final boolean isFriend,
			final MessageSendPrepareCallBackListener listener)
			throws ParamErrorException {

		// Validation runs on the calling thread, so bad arguments throw before any background work
		// starts. When content is empty, the exception text names content alone; otherwise it
		// names each other field that failed. For content "hi", ownerID 0 and an empty
		// receiverCode it reads " ownerID 不能为空 receiverCode 不能为空  ". userType and toUserIds are
		// not checked.
		if (TextUtils.isEmpty(content) || ownerID <= 0 || TextUtils.isEmpty(receiverCode) || msgType == null) {
			AmpLog.Loge(TAG, "Param Error!!!");
			throw new ParamErrorException((TextUtils.isEmpty(content) ? "content 不能为空 " :
					new StringBuilder().append(" ").append(
					(ownerID <= 0 ? "ownerID 不能为空 " : " ")).append(
							(TextUtils.isEmpty(receiverCode) ? "receiverCode 不能为空 " : " ")).append(
									(msgType == null ? "msgType 不能为空" : " ")).toString()));
		}

		// Everything after validation happens in this background task. Exceptions inside it never
		// reach the caller; they produce onPrepare(null, false) instead.
		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				try {
					AMPStringMessage ampMessage = new AMPStringMessage();
					ampMessage.setDirection(MessageDirection.send.code());
					ampMessage.setSendTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
					ampMessage.setSenderId(ownerID);
					ampMessage.setCcode(receiverCode);
					// A private chat takes its receiver id from the ccode and builds the message
					// code from sender, contact and send time. Group, chatroom and studio codes
					// are built from the ccode, sender and send time. Any other MessageType leaves
					// both the receiver id and the code unset.
					if(msgType == MessageType.user){
						ampMessage.setReceiverId(AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode));
						ampMessage.setCode(AmpSdkUtil.createPrivateMessageCode(ownerID, AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode), ampMessage.getSendTime()));
					}
					else if(msgType == MessageType.group || msgType == MessageType.chatroom || msgType == MessageType.studio){
						ampMessage.setCode(AmpSdkUtil.createGroupMessageCode(receiverCode, ownerID, ampMessage.getSendTime()));
					}
					ampMessage.setType(msgType.code());
					ampMessage.setUserType(userType);
					ampMessage.setContent(content);

					// Mentioned user ids are stored as one comma-joined string; a null or empty
					// list leaves the field unset.
					if (toUserIds != null && toUserIds.size() > 0) {
						ampMessage.setCallUserIds(TextUtils.join(",", toUserIds));
					}
					// Links found in the text are stored comma-joined in the same way; text
					// without links leaves the field unset.
					List<String> links= AmpSdkUtil.parseLinksFromString(content);
					if(links!=null && links.size()>0){
						ampMessage.setUrls(TextUtils.join(",", links));//元素之间用,分隔
					}
					// A locally created message starts with sync id 0 and status sending.
					ampMessage.setSyncId(0L);
					ampMessage.setStatus(MessageStatusEx.sending.code());
					final ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(ampMessage);
					// The send starts only after the local insert succeeds. If syncAddMessage
					// returns false, the listener gets onPrepare(message, false) and nothing is
					// sent. On success the order is: onPrepare true, conversation added, state
					// event posted from a copy converted back from the stored ImMessage, then the
					// send queued.
					if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
						if(listener != null)
							listener.onPrepare(ampMessage, true);
						AmpManager.instance().getConversationService().addConversationByImMessage(imMessage,0,null);
						AmpEventPostHelper.postSendStateUpdateEvent(AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
						sendMessageInOrder(ampMessage,false);
					}
					else{
						if(listener != null)
							listener.onPrepare(ampMessage, false);
					}
				} catch (Exception ex) {
					if(listener != null)
						listener.onPrepare(null, false);
				}
			}
		});
	}


	/**
	 * Queues one task on the shared send processor. The task either sends directly, for a remote
	 * or emoticon picture, or uploads first and sends from the upload callback.
	 */
	private void performSendImgMessageInOrder(final boolean notNeedUpload, final AMPPictureMessageEx ampMessage, final MessageSendPrepareCallBackListener listener) {

		MsgSendThreadPool.getMessageProcessor().putMessageSendTask(new MessageSendTask() {
			@Override
			public void execute() {
				if (notNeedUpload) {
					sendMessage(ampMessage, false);
				} else {
					uploadImage(ampMessage, false, listener);
				}
			}
		});

	}

	/**
	 * 发送图片消息（包括表情）
	 */
	public void sendImgMessage(final String picPath,final int width,final int height,final long ownerID,final String receiverCode,
			final int userType,final MessageType msgType, final MessageSendPrepareCallBackListener listener, final String... param)
			throws ParamErrorException {
		// Same validation pattern as sendTextMessage: an empty picPath is named alone, otherwise
		// each remaining failed field is listed. width, height and param are not checked here.
		if (TextUtils.isEmpty(picPath) || ownerID <= 0 || TextUtils.isEmpty(receiverCode) || msgType == null) {
			AmpLog.Loge(TAG, "Param Error!!!");
			throw new ParamErrorException((TextUtils.isEmpty(picPath) ? "picPath 不能为空 " :
					new StringBuilder().append(" ").append(
					(ownerID <= 0 ? "ownerID 不能为空 " : " ")).append(
							(TextUtils.isEmpty(receiverCode) ? "receiverCode 不能为空 " : " ")).append(
									(msgType == null ? "msgType 不能为空" : " ")).toString()));
		}

		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				boolean notNeedUpload = false;
				try {
					AMPPictureMessageEx ampMessage = new AMPPictureMessageEx();
					ampMessage.setDirection(MessageDirection.send.code());
					// Picture, audio, card, business-card, share and system messages take their
					// send time from TimeStampManager. Text messages and resends use
					// AmpTimeStampManager instead.
					ampMessage.setSendTime(TimeStampManager.instance().getCurrentTimeStamp());
					ampMessage.setSenderId(ownerID);
					ampMessage.setCcode(receiverCode);
					if(msgType == MessageType.user){
						ampMessage.setReceiverId(AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode));
						ampMessage.setCode(AmpSdkUtil.createPrivateMessageCode(ownerID, AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode), ampMessage.getSendTime()));
					}
					else if(msgType == MessageType.group
							|| msgType == MessageType.chatroom
							|| msgType == MessageType.studio){
						ampMessage.setCode(AmpSdkUtil.createGroupMessageCode(receiverCode, ownerID, ampMessage.getSendTime()));
					}
					ampMessage.setType(msgType.code());
					ampMessage.setUserType(userType);

					// A path starting with "http" is treated as already remote and is sent without
					// an upload. A local path is stored as the URL with a "&widthxheight" suffix,
					// so /sdcard/a.jpg with 640 and 480 gives /sdcard/a.jpg&640x480. uploadImage
					// later reads that suffix back after the last "&".
					if (picPath.startsWith("http")) {
						notNeedUpload = true;
						ampMessage.setUrl(picPath);
					} else {
						ampMessage.setUrl(picPath+"&"+width+"x"+height);
						ampMessage.setLocalPicPath(picPath);
					}
					ampMessage.setSyncId(0L);
					ampMessage.setStatus(MessageStatusEx.sending.code());

					//若是表情，设置表情标识
					if (param.length > 0 && "expression".equalsIgnoreCase(param[0])) {
						notNeedUpload = true;
						ampMessage.setIsEmoticon(true);
						if (!TextUtils.isEmpty(param[1])) {
							ampMessage.setCid(param[1]);
						}
						if (!TextUtils.isEmpty(param[2])) {
							ampMessage.setIndex(param[2]);
						}
						if (!TextUtils.isEmpty(param[3])) {
							ampMessage.setName(param[3]);
						}
						if (!TextUtils.isEmpty(param[4])) {
							ampMessage.setGifUrl(param[4]);
						}
						ampMessage.setHeight(height);
						ampMessage.setWidth(width);
					}

					final ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(ampMessage);
					// Same insert-then-send order as for text messages, except that the queued
					// task may upload before it sends.
					if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
						if(listener != null)
							listener.onPrepare(ampMessage, true);
						AmpManager.instance().getConversationService().addConversationByImMessage(imMessage,0,null);
						AmpEventPostHelper.postSendStateUpdateEvent(AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
						performSendImgMessageInOrder(notNeedUpload, ampMessage, listener);
					}
					else{
						if(listener != null)
							listener.onPrepare(ampMessage, false);
					}
				} catch (Exception ex) {
					if(listener != null)
						listener.onPrepare(null, false);
				}
			}
		});
	}

	/**
	 * Always uploads the local audio path, with no remote-URL shortcut, as one task on the shared
	 * send processor.
	 */
	public void performSendAudioMessageInOrder(final AMPAudioMessageEx ampMessage, final MessageSendPrepareCallBackListener listener) {
		MsgSendThreadPool.getMessageProcessor().putMessageSendTask(new MessageSendTask() {
			@Override
			public void execute() {
				uploadAudio(ampMessage, false, listener);
			}
		});

	}

	/**
	 * 发送音频消息
	 */
	public void sendAudioMessage(final String audioMsgPath,final long duration,final long ownerID,final String receiverCode,
			final int userType,final MessageType msgType, final MessageSendPrepareCallBackListener listener)
			throws ParamErrorException {
		// Validation mirrors the other send methods. An empty path is reported under the name
		// localPath, and duration is not checked.
		if (TextUtils.isEmpty(audioMsgPath) || ownerID <= 0 || TextUtils.isEmpty(receiverCode) || msgType == null) {
			AmpLog.Loge(TAG, "Param Error!!!");
			throw new ParamErrorException((TextUtils.isEmpty(audioMsgPath) ? "localPath 不能为空 " :
					new StringBuilder().append(" ").append(
					(ownerID <= 0 ? "ownerID 不能为空 " : " ")).append(
							(TextUtils.isEmpty(receiverCode) ? "receiverCode 不能为空 " : " ")).append(
									(msgType == null ? "msgType 不能为空" : " ")).toString()));
		}

		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				try {
					AMPAudioMessageEx ampMessage = new AMPAudioMessageEx();
					ampMessage.setDirection(MessageDirection.send.code());
					ampMessage.setSendTime(TimeStampManager.instance().getCurrentTimeStamp());
					ampMessage.setSenderId(ownerID);
					ampMessage.setCcode(receiverCode);
					if(msgType == MessageType.user){
						ampMessage.setReceiverId(AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode));
						ampMessage.setCode(AmpSdkUtil.createPrivateMessageCode(ownerID, AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode), ampMessage.getSendTime()));
					}
					else if(msgType == MessageType.group
							|| msgType == MessageType.chatroom
							|| msgType == MessageType.studio){
						ampMessage.setCode(AmpSdkUtil.createGroupMessageCode(receiverCode, ownerID, ampMessage.getSendTime()));
					}
					ampMessage.setType(msgType.code());
					ampMessage.setUserType(userType);
					// The URL starts out as the local path and is replaced by the upload result in
					// uploadAudio. The same path is also kept as localAudioPath for resends.
					ampMessage.setUrl(audioMsgPath);
					ampMessage.setDuration(duration);
					ampMessage.setSyncId(0L);
					ampMessage.setStatus(MessageStatusEx.sending.code());
					ampMessage.setLocalAudioPath(audioMsgPath);
					final ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(ampMessage);
					if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
						if(listener != null)
							listener.onPrepare(ampMessage, true);
						AmpManager.instance().getConversationService().addConversationByImMessage(imMessage,0,null);
						AmpEventPostHelper.postSendStateUpdateEvent(AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
						performSendAudioMessageInOrder(ampMessage, listener);
					}
					else{
						if(listener != null)
							listener.onPrepare(ampMessage, false);
					}
				} catch (Exception ex) {
					if(listener != null)
						listener.onPrepare(null, false);
				}
			}
		});
	}

	/**
	 * 发送卡片消息
	 */
	public void sendDynamicCardMessage(final String cardViewCode,final String cardData,final String cardDisplayType,final String cardDisplayName,
			final long ownerID,final String receiverCode,
			final int userType,final MessageType msgType, final MessageSendPrepareCallBackListener listener)
			throws ParamErrorException {
		// cardViewCode and cardData must be non-empty; cardDisplayType and cardDisplayName may be
		// null or empty and are stored as given.
		if (TextUtils.isEmpty(cardViewCode) || TextUtils.isEmpty(cardData) || ownerID <= 0 || TextUtils.isEmpty(receiverCode) || msgType == null) {
			AmpLog.Loge(TAG, "Param Error!!!");
			throw new ParamErrorException((TextUtils.isEmpty(cardViewCode) ? "cardViewCode 不能为空 " :
					new StringBuilder().append(" ").
					append((TextUtils.isEmpty(cardData) ? "cardData 不能为空 " : " ")).
					append((ownerID <= 0 ? "ownerID 不能为空 " : " ")).
					append((TextUtils.isEmpty(receiverCode) ? "receiverCode 不能为空 " : " ")).
					append((msgType == null ? "msgType 不能为空" : " ")).toString()));
		}

		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				try {
					AMPCardMessage ampMessage = new AMPCardMessage();
					ampMessage.setDirection(MessageDirection.send.code());
					ampMessage.setSendTime(TimeStampManager.instance().getCurrentTimeStamp());
					ampMessage.setSenderId(ownerID);
					ampMessage.setCcode(receiverCode);
					if(msgType == MessageType.user){
						ampMessage.setReceiverId(AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode));
						ampMessage.setCode(AmpSdkUtil.createPrivateMessageCode(ownerID, AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode), ampMessage.getSendTime()));
					}
					else if(msgType == MessageType.group
							|| msgType == MessageType.chatroom
							|| msgType == MessageType.studio){
						ampMessage.setCode(AmpSdkUtil.createGroupMessageCode(receiverCode, ownerID, ampMessage.getSendTime()));
					}
					ampMessage.setType(msgType.code());
					ampMessage.setUserType(userType);
					ampMessage.setCardCode(cardViewCode);
					ampMessage.setCardData(cardData);
					ampMessage.setCardDisplayType(cardDisplayType);
					ampMessage.setCardDisplayName(cardDisplayName);
					ampMessage.setSyncId(0L);
					ampMessage.setStatus(MessageStatusEx.sending.code());
					final ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(ampMessage);
					if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
						if(listener != null)
							listener.onPrepare(ampMessage, true);
						AmpManager.instance().getConversationService().addConversationByImMessage(imMessage,0,null);
						AmpEventPostHelper.postSendStateUpdateEvent(AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
						sendMessageInOrder(ampMessage, false);
					}
					else{
						if(listener != null)
							listener.onPrepare(ampMessage, false);
					}
				} catch (Exception ex) {
					if(listener != null)
						listener.onPrepare(null, false);
				}
			}
		});
	}

	/**
	 * 发送名片 消息
	 */
	public void sendBusinessCardMessage(final long bcUserId,final String bcHeadUrl,final long ownerID,final String bcNick,final String displayName,final String receiverCode,
										final int userType,final MessageType msgType, final MessageSendPrepareCallBackListener listener)
			throws ParamErrorException
	{
		// bcUserId only has to be non-negative, so 0 passes, while ownerID must be positive. An
		// empty bcHeadUrl, displayName or bcNick is rejected as well. When bcUserId is negative,
		// the exception text names it alone.
		if (bcUserId < 0 || TextUtils.isEmpty(bcHeadUrl) || ownerID <= 0 || TextUtils.isEmpty(receiverCode) || msgType == null
				|| TextUtils.isEmpty(displayName)||TextUtils.isEmpty(bcNick)) {
			AmpLog.Loge(TAG, "Param Error!!!");
			throw new ParamErrorException((bcUserId < 0 ? "bcUserId 不能为空 " :
					new StringBuilder().append(" ").
							append((TextUtils.isEmpty(bcHeadUrl) ? "bcHeadUrl 不能为空 " : " ")).
							append((ownerID <= 0 ? "ownerID 不能为空 " : " ")).
							append((TextUtils.isEmpty(receiverCode) ? "receiverCode 不能为空 " : " ")).
							append((TextUtils.isEmpty(displayName) ? "displayName 不能为空 " : " ")).
							append((TextUtils.isEmpty(bcNick) ? "bcNick 不能为空 " : " ")).
							append((msgType == null ? "msgType 不能为空" : " ")).
							toString()));
		}

		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {

				try {
					AMPBusinessCardMessage ampBusinessCardMessage = new AMPBusinessCardMessage();
					ampBusinessCardMessage.setDirection(MessageDirection.send.code());
					ampBusinessCardMessage.setBcUserId(bcUserId);
					ampBusinessCardMessage.setBcHeadUrl(bcHeadUrl);
					ampBusinessCardMessage.setBcNick(bcNick);
					ampBusinessCardMessage.setSendTime(TimeStampManager.instance().getCurrentTimeStamp());
					ampBusinessCardMessage.setSenderId(ownerID);
					ampBusinessCardMessage.setCcode(receiverCode);
					// displayName is stored as the sender name of the message, not as a field of
					// the card.
					ampBusinessCardMessage.setSenderName(displayName);
					if(msgType == MessageType.user){
						ampBusinessCardMessage.setReceiverId(AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode));
						ampBusinessCardMessage.setCode(AmpSdkUtil.createPrivateMessageCode(ownerID, AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode), ampBusinessCardMessage.getSendTime()));
					}
					else if(msgType == MessageType.group || msgType == MessageType.chatroom || msgType == MessageType.studio){
						ampBusinessCardMessage.setCode(AmpSdkUtil.createGroupMessageCode(receiverCode, ownerID, ampBusinessCardMessage.getSendTime()));
					}
					ampBusinessCardMessage.setType(msgType.code());
					ampBusinessCardMessage.setUserType(userType);
					ampBusinessCardMessage.setSyncId(0L);
					ampBusinessCardMessage.setStatus(MessageStatusEx.sending.code());
					final ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(ampBusinessCardMessage);
					if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
						if(listener != null)
							listener.onPrepare(ampBusinessCardMessage, true);
						AmpManager.instance().getConversationService().addConversationByImMessage(imMessage, 0, null);
						AmpEventPostHelper.postSendStateUpdateEvent(AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
						sendMessageInOrder(ampBusinessCardMessage, false);
					}
					else{
						if(listener != null)
							listener.onPrepare(ampBusinessCardMessage, false);
					}
				} catch (Exception ex) {
					if(listener != null)
						listener.onPrepare(null, false);
				}
			}
		});
	}


	/**
	 * 发送分享消息
	 */
	public void sendShareMessage(final String shareType,final String title,
			final String price,final String headUrl,
			final String actionurl,final String rankUrl,
			final long ownerID,final String receiverCode,
			final int userType,final MessageType msgType, final boolean isFriend,
			final String ext,final MessageSendPrepareCallBackListener listener)
			throws ParamErrorException {

		// ext is required only when isFriend is false; price and rankUrl may be empty or null.
		if (TextUtils.isEmpty(shareType) || TextUtils.isEmpty(title)||TextUtils.isEmpty(headUrl)||
				TextUtils.isEmpty(actionurl) ||
				ownerID <= 0 || TextUtils.isEmpty(receiverCode) || msgType == null||
				(!isFriend && TextUtils.isEmpty(ext))) {
			AmpLog.Loge(TAG, "Param Error!!!");
			throw new ParamErrorException((TextUtils.isEmpty(shareType) ? "shareType 不能为空 " :
					new StringBuilder().append(" ").
					append((TextUtils.isEmpty(title) ? "title 不能为空 ":" ")).
					append((TextUtils.isEmpty(headUrl) ? "headurl 不能为空 " : " ")).
					append((TextUtils.isEmpty(actionurl) ? "actionurl 不能为空 " : " ")).
					append((ownerID <= 0 ? "ownerID 不能为空 " : " ")).
					append((TextUtils.isEmpty(receiverCode) ? "receiverCode 不能为空 " : " ")).
					append((msgType == null ? "msgType 不能为空" : " ")).
					append((!isFriend && TextUtils.isEmpty(ext) ? "带加淘友分享需要ext信息":" ")).
					toString()));
		}

		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				try {
					AMPShareMessage ampMessage = new AMPShareMessage();
					ampMessage.setDirection(MessageDirection.send.code());
					ampMessage.setSendTime(TimeStampManager.instance().getCurrentTimeStamp());
					ampMessage.setSenderId(ownerID);
					ampMessage.setCcode(receiverCode);
					if(msgType == MessageType.user){
						ampMessage.setReceiverId(AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode));
						ampMessage.setCode(AmpSdkUtil.createPrivateMessageCode(ownerID, AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode), ampMessage.getSendTime()));
					}
					else if(msgType == MessageType.group
							|| msgType == MessageType.chatroom
							|| msgType == MessageType.studio){
						ampMessage.setCode(AmpSdkUtil.createGroupMessageCode(receiverCode, ownerID, ampMessage.getSendTime()));
					}
					ampMessage.setType(msgType.code());
					ampMessage.setUserType(userType);
					ampMessage.setPicUrl(headUrl);
					ampMessage.setShareType(shareType);
					// A non-null price must parse as a decimal number. Anything else, including an
					// empty string, makes BigDecimal throw, and the catch below reports that as
					// onPrepare(null, false).
					if(price!=null)
						ampMessage.setPrice(new BigDecimal(price));
					if(!TextUtils.isEmpty(rankUrl)){
						ampMessage.setRankPicUrl(rankUrl);
					}
					ampMessage.setTitle(title);
					ampMessage.setShareType(shareType);
					ampMessage.setActionUrl(actionurl);
					ampMessage.setSyncId(0L);
					ampMessage.setStatus(MessageStatusEx.sending.code());
					final ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(ampMessage);
					if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
						if(listener != null)
							listener.onPrepare(ampMessage, true);
						AmpManager.instance().getConversationService().addConversationByImMessage(imMessage,0,null);
						AmpEventPostHelper.postSendStateUpdateEvent(AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
						sendMessageInOrder(ampMessage, false);
					}
					else{
						if(listener != null)
							listener.onPrepare(ampMessage, false);
					}
				} catch (Exception ex) {
					if(listener != null)
						listener.onPrepare(null, false);
				}
			}
		});
	}


	/**
	 * 发送系统消息
	 */
	public void sendSystemMessage(final String content,final long ownerID,final String receiverCode,
			final int userType,final MessageType msgType,final MessageSendPrepareCallBackListener listener)
			throws ParamErrorException {

		// Same checks and exception text as sendTextMessage, but without mentions or links on the
		// message.
		if (TextUtils.isEmpty(content) || ownerID <= 0 || TextUtils.isEmpty(receiverCode) || msgType == null) {
			AmpLog.Loge(TAG, "Param Error!!!");
			throw new ParamErrorException((TextUtils.isEmpty(content) ? "content 不能为空 " :
					new StringBuilder().append(" ").append(
					(ownerID <= 0 ? "ownerID 不能为空 " : " ")).append(
							(TextUtils.isEmpty(receiverCode) ? "receiverCode 不能为空 " : " ")).append(
									(msgType == null ? "msgType 不能为空" : " ")).toString()));
		}
		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				try {
					AMPSystemMessage ampSystemMessage = new AMPSystemMessage();
					ampSystemMessage.setDirection(MessageDirection.send.code());
					ampSystemMessage.setSendTime(TimeStampManager.instance().getCurrentTimeStamp());
					ampSystemMessage.setSenderId(ownerID);
					ampSystemMessage.setCcode(receiverCode);
					if(msgType == MessageType.user){
						ampSystemMessage.setReceiverId(AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode));
						ampSystemMessage.setCode(AmpSdkUtil.createPrivateMessageCode(ownerID, AmpSdkUtil.getContactIdFromPrivateCcode(receiverCode), ampSystemMessage.getSendTime()));
					}
					else if(msgType == MessageType.group || msgType == MessageType.chatroom || msgType == MessageType.studio){
						ampSystemMessage.setCode(AmpSdkUtil.createGroupMessageCode(receiverCode, ownerID, ampSystemMessage.getSendTime()));
					}
					ampSystemMessage.setType(msgType.code());
					ampSystemMessage.setUserType(userType);
					ampSystemMessage.setContent(content);
					ampSystemMessage.setSyncId(0L);
					// The record stored by syncAddMessage is converted while the status is failed.
					// The in-memory message switches to sending only when a listener is present,
					// just before onPrepare. The listener therefore sees sending, while storage
					// and the posted state event carry failed until the send callback writes the
					// result.
					ampSystemMessage.setStatus(MessageStatusEx.failed.code());
					final ImMessage imMessage = AmpSdkUtil.parseAmpMessageToImMessage(ampSystemMessage);
					if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
						if(listener != null){
							ampSystemMessage.setStatus(MessageStatusEx.sending.code());
							listener.onPrepare(ampSystemMessage, true);
						}
						AmpManager.instance().getConversationService().addConversationByImMessage(imMessage,0,null);
						AmpEventPostHelper.postSendStateUpdateEvent(AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
						// Unlike the other new messages, a system message is sent directly from
						// this background task instead of being queued on the send processor.
						sendMessage(ampSystemMessage,false);
					}
					else{
						if(listener != null)
							listener.onPrepare(ampSystemMessage, false);
					}
				} catch (Exception ex) {
					if(listener != null)
						listener.onPrepare(null, false);
				}
			}
		});
	}

	/**
	 * 批量发送消息
	 */
	private void BatchSendMessages(final List<AMPMessage> messageList,final MessageBatchSendCallBackListener listener,final MessageType messageType)
			throws ParamErrorException {
		// Validation runs before any background work. A null list throws; an empty list passes.
		// Each entry must be a text or share message with a positive sender id, a positive
		// receiver id and its required text fields; the first bad entry throws, and any other
		// message type throws too.
		if (messageList == null)
			throw new ParamErrorException("消息列表为空");

		for(AMPMessage ampMessage: messageList){
			if(ampMessage instanceof AMPStringMessage){
				AMPStringMessage stringMessage = (AMPStringMessage) ampMessage;
				if(TextUtils.isEmpty(stringMessage.getContent()) ||
						stringMessage.getSenderId() == null || stringMessage.getSenderId() <= 0 ||
						stringMessage.getReceiverId() == null || stringMessage.getReceiverId() <= 0 ){
					throw new ParamErrorException("文本消息字段错误");
				}
			}
			else if(ampMessage instanceof AMPShareMessage){
				AMPShareMessage shareMessage = (AMPShareMessage) ampMessage;
				if(TextUtils.isEmpty(shareMessage.getShareType()) ||
						TextUtils.isEmpty(shareMessage.getActionUrl()) ||
						TextUtils.isEmpty(shareMessage.getTitle())||
						TextUtils.isEmpty(shareMessage.getPicUrl())||
						shareMessage.getSenderId() == null || shareMessage.getSenderId() <= 0 ||
						shareMessage.getReceiverId() == null || shareMessage.getReceiverId() <= 0 ){
					throw new ParamErrorException("分享消息字段错误");
				}
			}
			else{
				throw new ParamErrorException("暂不支持类型消息的批量发送");
			}
		}
		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				// Every message is first stored with status failed, so the stored copies stay
				// failed unless a later update changes them.
				List<ImMessage> storeMessage = new ArrayList<>();
				for(AMPMessage ampMessage:messageList){
					ampMessage.setStatus(MessageStatusEx.failed.code());
					storeMessage.add(AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));
				}

				List<ImMessage>  returnMessageList=null;
				// Only user and group types have a batch insert. For any other type
				// returnMessageList stays null, and the listener gets onPrepare(list, false) with
				// nothing sent.
				if(messageType.equals(MessageType.user)) {
					returnMessageList = AmpManager.instance().getMsgService().syncAddPrivateMessageBatch(storeMessage);
				}
				else if(messageType.equals(MessageType.group)) {
					returnMessageList = AmpManager.instance().getMsgService().syncAddGroupMessageBatch(storeMessage);
				}

				// A non-empty result from the batch insert lets the whole list be sent. The
				// in-memory statuses flip to sending only inside the listener check, so without a
				// listener they stay failed while the batch goes out.
				if (returnMessageList != null && returnMessageList.size() > 0) {
					if(listener != null){
						for(AMPMessage ampMessage:messageList){
							ampMessage.setStatus(MessageStatusEx.sending.code());
						}
						listener.onPrepare(messageList, true);
					}

					// Results come back through a MessageBatchSendOperateInterface that holds the
					// same listener.
					mBatchSendMessageBusiness.batchSendMessage(messageList,new MessageBatchSendOperateInterface(listener));
				}
				else{
					if(listener != null)
						listener.onPrepare(messageList, false);
				}
			}
		});




	}

	/**
	 * Receives the result of each single send from MessageSendResultListenerInner. Both callbacks
	 * run in a background task, ignore a null message and swallow any exception. They follow the
	 * same steps with a different final status: update the stored message and the conversation's
	 * last send state, broadcast the new state when the ccode's type is studio, post a state event
	 * and, when isTip is set, create a local tip message.
	 */
	public class MessageSendOperateInterface implements InnerMsgSendCallBackInterface {

		@Override
		public void onSuccess(final  AMPMessage ampMessage,final boolean isTip,final String tips,final String activeContent) {
			AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
				@Override
				public void execute() {
					try {
						if (ampMessage != null) {
							ampMessage.setStatus(MessageStatusEx.send.code());
							AmpManager.instance().getMsgService().updateImMessage(
									AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));
							AmpManager.instance().getConversationService().updateConversationLastSendState(
									AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));

							// The type code taken from the ccode decides routing here and for the
							// tip below. Studio gets an extra send-state broadcast on the channel
							// given by Constants.ChannelType.SYNIC_CHANNEL_ID.
							String topCCode = AmpSdkUtil.getMessageTypeFromCcode(ampMessage.getCcode());
							if(MessageType.studio.code().equals(topCCode))
							{
								AmpBroadcastHelper.sendAMPSendStateMsgBroadcast(AmpManager.getParamsProvider().getContext(), ampMessage.getCcode(),
										Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), ampMessage);
							}

							AmpEventPostHelper.postSendStateUpdateEvent(ampMessage);

							if(isTip){
								// The tip is a system-content message marked as received and
								// already sent. Its content is JSON holding content and
								// activeContent, and its owner is the nick from the params
								// provider with the sender id as owner id. Its code is
								// ccode_timestamp_random_S, with the random part from
								// get3RandomIndex.
								JSONObject tipstoJson=new JSONObject();
								tipstoJson.put("content", tips);
								tipstoJson.put("activeContent", activeContent);
								ImMessage imMessage = new ImMessage();
								imMessage.setDirection(MessageDirection.receive.code());
								imMessage.setSendTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
								imMessage.setCcode(ampMessage.getCcode());
								imMessage.setSenderId(ampMessage.getSenderId());
								imMessage.setOwner(AmpManager.getParamsProvider().getNick());
								imMessage.setOwnerId(ampMessage.getSenderId() + "");
								imMessage.setContent(tipstoJson.toJSONString());
								imMessage.setType(ampMessage.getType());
								imMessage.setContentType(MessageContentType.system.code());
								imMessage.setSyncId(0L);
								imMessage.setCode(ampMessage.getCcode()+"_"+AmpTimeStampManager.instance().getCurrentTimeStamp()+"_"+AmpSdkUtil.get3RandomIndex()+"_S");
								imMessage.setStatus(MessageStatusEx.send.code());

								// Outside studio the tip is stored. Only if that insert succeeds
								// is it added to the conversation list, which is skipped for
								// chatroom, and then announced. In studio it is not stored at all;
								// it is broadcast and announced directly.
								if(!MessageType.studio.code().equals(topCCode)) {
									if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
										if(!MessageType.chatroom.code().equals(topCCode))
										  AmpManager.instance().getConversationService().addConversationByImMessage(imMessage, 0, null);

										AmpEventPostHelper.postSystemMsgArriveEvent(imMessage.getCcode(), AmpSdkUtil.parseIMessageToAmpMessage(imMessage), null, true);
									}
								}
								else
								{
									AmpBroadcastHelper.sendAMPSystemMsgBroadcast(AmpManager.getParamsProvider().getContext(), imMessage.getCcode(),
											Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(),
											AmpBroadcastHelper.AmpBroadcastSystemType.MESSAGE_SYSTEM_TIPS,
											AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
									AmpEventPostHelper.postSystemMsgArriveEvent(imMessage.getCcode(), AmpSdkUtil.parseIMessageToAmpMessage(imMessage), null, true);
								}
							}
						}
					} catch (Exception ex) {
					}
				}
			});
		}
		/**
		 * Mirror of onSuccess with status failed; here the tip carries whatever tips text the
		 * result listener passes for the failure.
		 */
		@Override
		public void onFail(final String errMsg,  final  AMPMessage ampMessage,final boolean isTip,final String tips,final String activeContent) {
			AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
				@Override
				public void execute() {
					try {
						if (ampMessage != null) {
							ampMessage.setStatus(MessageStatusEx.failed.code());
							AmpManager.instance().getMsgService().updateImMessage(
									AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));
							AmpManager.instance().getConversationService().updateConversationLastSendState(
									AmpSdkUtil.parseAmpMessageToImMessage(ampMessage));

							String topCCode = AmpSdkUtil.getMessageTypeFromCcode(ampMessage.getCcode());
							if(MessageType.studio.code().equals(topCCode))
							{
								AmpBroadcastHelper.sendAMPSendStateMsgBroadcast(AmpManager.getParamsProvider().getContext(), ampMessage.getCcode(),
										Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), ampMessage);
							}

							AmpEventPostHelper.postSendStateUpdateEvent(ampMessage);

							if(isTip){
								//发送失败错误提示
								JSONObject tipstoJson=new JSONObject();
								tipstoJson.put("content", tips);
								tipstoJson.put("activeContent",activeContent);
								ImMessage imMessage = new ImMessage();
								imMessage.setDirection(MessageDirection.receive.code());
								imMessage.setSendTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
								imMessage.setCcode(ampMessage.getCcode());
								imMessage.setSenderId(ampMessage.getSenderId());
								imMessage.setOwner(AmpManager.getParamsProvider().getNick());
								imMessage.setOwnerId(ampMessage.getSenderId() + "");
								imMessage.setContent(tipstoJson.toJSONString());
								imMessage.setType(ampMessage.getType());
								imMessage.setContentType(MessageContentType.system.code());
								imMessage.setSyncId(0L);
								imMessage.setCode(ampMessage.getCcode()+"_"+AmpTimeStampManager.instance().getCurrentTimeStamp()+"_"+AmpSdkUtil.get3RandomIndex()+"_S");
								imMessage.setStatus(MessageStatusEx.send.code());
								if(!MessageType.studio.code().equals(topCCode)) {
									 if (AmpManager.instance().getMsgService().syncAddMessage(imMessage)) {
										 if(!MessageType.chatroom.code().equals(topCCode))
										  AmpManager.instance().getConversationService().addConversationByImMessage(imMessage, 0, null);

										 AmpEventPostHelper.postSystemMsgArriveEvent(imMessage.getCcode(), AmpSdkUtil.parseIMessageToAmpMessage(imMessage), null, true);
									 }
								}
							else
								{
									AmpBroadcastHelper.sendAMPSystemMsgBroadcast(AmpManager.getParamsProvider().getContext(), imMessage.getCcode(),
											Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(),
											AmpBroadcastHelper.AmpBroadcastSystemType.MESSAGE_SYSTEM_TIPS,
											AmpSdkUtil.parseIMessageToAmpMessage(imMessage));

									AmpEventPostHelper.postSystemMsgArriveEvent(imMessage.getCcode(), AmpSdkUtil.parseIMessageToAmpMessage(imMessage), null, true);
								}
							}
						}
					} catch (Exception ex) {
					}
				}
			});
		}
	}
	//批量
	class MessageBatchSendOperateInterface implements InnerMsgBatchSendCallBackInterface {
		/**
		 * Listener supplied by the batch caller. It may be null, in which case a failure is
		 * recorded only in the message statuses.
		 */
		private MessageBatchSendCallBackListener mListener;

		public MessageBatchSendOperateInterface(MessageBatchSendCallBackListener listener) {
			mListener = listener;
		}

		//全部成功
		@Override
		public void onSuccess(final List<AMPMessage> ampMessage,final List<MtopTaobaoAmpImSendResponseData> responseDataList) {

		}

		//全部失败
		@Override
		public void onFail(final List<AMPMessage> ampMessage, final String errMsg) {
			// On failure every message in the list is marked failed in memory only; nothing here
			// writes that status to storage. An empty or null errMsg is replaced by "未知错误" before
			// the listener sees it.
			for(AMPMessage messageItem:ampMessage){
				messageItem.setStatus(MessageStatusEx.failed.code());
			}
			if (mListener != null)
				mListener.onError(ampMessage, (TextUtils.isEmpty(errMsg) ? "未知错误" : errMsg));
		}

	}

	/**
	 * Result contract for a single message: isTip asks the receiver to create a tip message from
	 * tips and activeContent. Upload errors call onFail with isTip false and empty tips.
	 */
	public interface InnerMsgSendCallBackInterface {
		void onSuccess(AMPMessage message,boolean isTip,String tips,String activeContent);
		void onFail(String errMsg, AMPMessage message,boolean isTip,String tips,String activeContent);
	}

	/**
	 * Result contract for a batch: the message list together with the server response data on
	 * success, or the list with an error text on failure.
	 */
	public interface InnerMsgBatchSendCallBackInterface {
		void onSuccess(List<AMPMessage> message,List<MtopTaobaoAmpImSendResponseData> responseDataList);
		void onFail(List<AMPMessage> message, String errorMsg);
	}
}
