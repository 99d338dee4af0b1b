package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

/**
 * 动态/约聊 有变化
 * 
 */
@Id(5)
public class AMPNotifyNeed implements BaseNotify {

	/**
	 * serialVersionUID is fixed. Changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -8918461197957629588L;
	
	// 账号    也就是 主账号id
	private String code;

	/**
	 * 消息所属的owner账号
	 */
	private Long ownerUserId;

	/**
	 * appTypeId, interactType and bizType are boxed Longs with no defaults. Unboxing any of them
	 * before it is set throws NullPointerException.
	 */
	private Long appTypeId;

	/**
	 * senderNick, senderId and senderIcon are set independently. Nothing ties a nick or icon to
	 * the id, so they can disagree.
	 */
	private String senderNick;

	// 需求发布者id
	private Long senderId;

	/**
	 * receiverNick and receiverId are unrelated fields. Setting one never updates the other.
	 */
	private String senderIcon;
	//需求接受者
	private String receiverNick;

	/**
	 * 消息接受人：目前仅用于回话的核对
	 */
	private Long receiverId;

	/**
	 * interactType is stored without any range check. Any Long, including null, is accepted.
	 */
	private Long interactType;

	/**
	 * parentContent and parentExtSymbol are meant for replies, but nothing here enforces that.
	 * Both may be null, or may be set on any instance.
	 */
	private String title;
	// 需求内容
	private String content;
	// 需求类型
	private Long bizType;
	// 如果当前的内容是回复 还包含了回复的哪个内容、相应的扩展数据
	private String parentContent;
	// 如果当前的内容是回复 还包含了回复的哪个内容、相应的扩展数据
	private String parentExtSymbol;
	// 相应的扩展数据
	private String extSymbol;

	

	/**
	 * @return the code
	 */
	@Override
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the ownerUserId
	 */
	@Override
	public Long getOwnerUserId() {
		return ownerUserId;
	}

	/**
	 * @param ownerUserId
	 *            the ownerUserId to set
	 */
	@Override
	public void setOwnerUserId(Long ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	

	/**
	 * @return the appTypeId
	 */
	public Long getAppTypeId() {
		return appTypeId;
	}

	/**
	 * @param appTypeId
	 *            the appTypeId to set
	 */
	public void setAppTypeId(Long appTypeId) {
		this.appTypeId = appTypeId;
	}

	/**
	 * @return the senderNick
	 */
	public String getSenderNick() {
		return senderNick;
	}

	/**
	 * @param senderNick
	 *            the senderNick to set
	 */
	public void setSenderNick(String senderNick) {
		this.senderNick = senderNick;
	}

	/**
	 * @return the senderId
	 */
	public Long getSenderId() {
		return senderId;
	}

	/**
	 * @param senderId
	 *            the senderId to set
	 */
	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	/**
	 * @return the senderIcon
	 */
	public String getSenderIcon() {
		return senderIcon;
	}

	/**
	 * @param senderIcon
	 *            the senderIcon to set
	 */
	public void setSenderIcon(String senderIcon) {
		this.senderIcon = senderIcon;
	}

	/**
	 * @return the receiverNick
	 */
	public String getReceiverNick() {
		return receiverNick;
	}

	/**
	 * @param receiverNick
	 *            the receiverNick to set
	 */
	public void setReceiverNick(String receiverNick) {
		this.receiverNick = receiverNick;
	}

	/**
	 * @return the receiverId
	 */
	@Override
	public Long getReceiverId() {
		return receiverId;
	}

	/**
	 * @param receiverId
	 *            the receiverId to set
	 */
	@Override
	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * @return the interactType
	 */
	public Long getInteractType() {
		return interactType;
	}

	/**
	 * @param interactType
	 *            the interactType to set
	 */
	public void setInteractType(Long interactType) {
		this.interactType = interactType;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the bizType
	 */
	public Long getBizType() {
		return bizType;
	}

	/**
	 * @param bizType
	 *            the bizType to set
	 */
	public void setBizType(Long bizType) {
		this.bizType = bizType;
	}

	/**
	 * @return the parentContent
	 */
	public String getParentContent() {
		return parentContent;
	}

	/**
	 * @param parentContent
	 *            the parentContent to set
	 */
	public void setParentContent(String parentContent) {
		this.parentContent = parentContent;
	}

	/**
	 * @return the parentExtSymbol
	 */
	public String getParentExtSymbol() {
		return parentExtSymbol;
	}

	/**
	 * @param parentExtSymbol
	 *            the parentExtSymbol to set
	 */
	public void setParentExtSymbol(String parentExtSymbol) {
		this.parentExtSymbol = parentExtSymbol;
	}

	/**
	 * @return the extSymbol
	 */
	public String getExtSymbol() {
		return extSymbol;
	}

	/**
	 * @param extSymbol
	 *            the extSymbol to set
	 */
	public void setExtSymbol(String extSymbol) {
		this.extSymbol = extSymbol;
	}
	
}
