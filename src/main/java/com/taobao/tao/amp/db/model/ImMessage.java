/*
 * Carries one message row together with sender details and query bookkeeping; the eight flags
 * declared here join the three in BaseModel. Two messages are equal when owner, ownerId and code
 * match, so syncId, messageId and sendTime can change without changing a message's identity.
 */
package com.taobao.tao.amp.db.model;

/**
 * One row of the im_message, group_message and chatroom_message tables. Each change flag is raised by its own setter, so an update writes only the columns that were set.
 */
public class ImMessage extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * code is the key that equals and hashCode add to the owner pair; a null code matches only
	 * another null code.
	 */
	private String code;
	private long syncId;
	private long messageId;
	/**
	 * isDeleted is held as a String, not a boolean.
	 */
	private String isDeleted;
	private long sendTime;
	private String status;
	private String type;
	private long senderId;
	private String ccode;
	private long duration;
	private String direction;
	private String actionUrl;
	private String contentType;
	private String subContentType;
	private String content;
	private String summary;
	private String avatarPath;
	private String messageAction;
	private String audioPath;
	private String senderName;
	private String senderHeadUrl;
	private String senderGroupUserIdentity;
	private String callUserList;
	private String col3;
	private String col4;
	private String remindType;
	/**
	 * queryTime and queryId have no change flags and take no part in equality or toString.
	 */
	private long queryTime;
	private long queryId;
	/**
	 * No flag here is ever reset in this class. Plain setters such as setType, setSummary or
	 * setSenderId raise no flag at all.
	 */
	private boolean contentChange;
	private boolean contentTypeChange;
	private boolean deletedChange;
	private boolean messageIdChange;
	/**
	 * This is the only flag whose name ends in Changed; its getter is isSendTimeChanged.
	 */
	private boolean sendTimeChanged;
	private boolean statusChange;
	private boolean subContentTypeChange;
	private boolean syncIdChange;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getSyncId() {
		return syncId;
	}

	/**
	 * The flag is raised even when the same value is written again.
	 */
	public void setSyncId(long syncId) {
		this.syncId = syncId;
		syncIdChange = true;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
		messageIdChange = true;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
		deletedChange = true;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
		sendTimeChanged = true;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		statusChange = true;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
		contentTypeChange = true;
	}

	public String getSubContentType() {
		return subContentType;
	}

	public void setSubContentType(String subContentType) {
		this.subContentType = subContentType;
		subContentTypeChange = true;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		contentChange = true;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public String getMessageAction() {
		return messageAction;
	}

	public void setMessageAction(String messageAction) {
		this.messageAction = messageAction;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderHeadUrl() {
		return senderHeadUrl;
	}

	public void setSenderHeadUrl(String senderHeadUrl) {
		this.senderHeadUrl = senderHeadUrl;
	}

	public String getSenderGroupUserIdentity() {
		return senderGroupUserIdentity;
	}

	public void setSenderGroupUserIdentity(String senderGroupUserIdentity) {
		this.senderGroupUserIdentity = senderGroupUserIdentity;
	}

	public String getCallUserList() {
		return callUserList;
	}

	public void setCallUserList(String callUserList) {
		this.callUserList = callUserList;
	}

	public String getCol3() {
		return col3;
	}

	public void setCol3(String col3) {
		this.col3 = col3;
	}

	public String getCol4() {
		return col4;
	}

	public void setCol4(String col4) {
		this.col4 = col4;
	}

	public String getRemindType() {
		return remindType;
	}

	public void setRemindType(String remindType) {
		this.remindType = remindType;
	}

	public long getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(long queryTime) {
		this.queryTime = queryTime;
	}

	public long getQueryId() {
		return queryId;
	}

	public void setQueryId(long queryId) {
		this.queryId = queryId;
	}

	public boolean isSyncIdChange() {
		return syncIdChange;
	}

	public boolean isMessageIdChange() {
		return messageIdChange;
	}

	public boolean isDeletedChange() {
		return deletedChange;
	}

	public boolean isSendTimeChanged() {
		return sendTimeChanged;
	}

	public boolean isStatusChange() {
		return statusChange;
	}

	public boolean isContentTypeChange() {
		return contentTypeChange;
	}

	public boolean isSubContentTypeChange() {
		return subContentTypeChange;
	}

	public boolean isContentChange() {
		return contentChange;
	}

	@Override
	public int hashCode() {
		// With owner and ownerId null (961 from BaseModel) and code "a" (hash 97), the result is
		// 31 * 961 + 97 = 29888.
		return 31 * super.hashCode() + ((code == null) ? 0 : code.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		// The cast runs only after super.equals has matched the exact class, so a StudioImMessage
		// never equals a plain ImMessage.
		return super.equals(obj) && (code == null ? ((ImMessage) obj).code == null : code.equals(((ImMessage) obj).code));
	}

	@Override
	public String toString() {
		// content, summary and sender names are left out of the string.
		return "ImMessage [id=" + id + ", code=" + code + ", ccode=" + ccode + ", senderId=" + senderId + ", sendTime=" + sendTime
				+ ", syncId=" + syncId + ", type=" + type + ", contentType=" + contentType + ", status=" + status + ", direction="
				+ direction + ", ownerId=" + ownerId + "]";
	}

}
