/*
 * Payload returned by the send call: a success flag, a notify flag, ids, a send time and optional
 * content strings, each with a plain getter and setter.
 */
package com.taobao.tao.amp.remote.mtop.ampsend;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSendResponseData implements IMTOPDataObject {

	private String activeContent;
	/**
	 * Starts at -1, so an id that is never set reads as -1, while the other long fields default to
	 * 0.
	 */
	private long msgId = -1;
	private boolean notify;
	private long sendSyncId;
	/**
	 * Like notify, this defaults to false when never set.
	 */
	private boolean success;
	private long sendTime;
	private String notifyContent;
	

	public String getActiveContent() {
		return activeContent;
	}
	public void setActiveContent(String activeContent) {
		this.activeContent = activeContent;
	}
	public long getMsgId() {
		return msgId;
	}
	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	public boolean getNotify() {
		return notify;
	}
	public void setNotify(boolean Notify) {
		this.notify = Notify;
	}
	public boolean getSuccess() {
		return success;
	}
	public void setSuccess(boolean Success) {
		this.success = Success;
	}
	public long getSendSyncId() {
		return sendSyncId;
	}
	public void setSendSyncId(long sendSyncId) {
		this.sendSyncId = sendSyncId;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	public String getNotifyContent() {
		return notifyContent;
	}
	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}
	
	

}
