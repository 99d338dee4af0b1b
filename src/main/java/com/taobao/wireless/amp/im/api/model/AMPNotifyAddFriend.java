/*
 * Standalone notification bean for adding a friend that implements BaseNotify directly rather than
 * extending AMPMessage, so it has none of the shared message fields and no toThisString or
 * parseThisString. It holds sender, receiver and owner ids plus the added person's nick, logo url,
 * phone and remark name, with plain getters and setters and no other logic.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageDisplayType;

/**
 * 系统通知添加好友消息实体类
 */
@Id(value = 2L)
public class AMPNotifyAddFriend implements BaseNotify{


	private static final long serialVersionUID = -245593779008433598L;
	private String code;
	/**
	 * contentType, sysType and displayType get fixed defaults at construction that their setters
	 * can replace; every other field starts null.
	 */
	private String contentType = "S";//类型
	private String type;
	private String ccode;//来源 系统编码
	private Long sendTime;//发送时间
	private Long bizId;//业务类型
	private Long senderId;//发送人Id
	private Long receiverId;//接收Id
	private String content;//发送内容
	private String sysType = "AF";//系统消息类型
	private String nick;//添加的人的昵称
	private String logoUrl;//添加的人的头像
	private String phone;//添加的人的手机号码
	/**
	 * A Boolean, so it reads null until setIsSucess is called; callers that unbox it to boolean
	 * must handle that case.
	 */
	private Boolean isSucess;//是否成功
	private String displayType = MessageDisplayType.middle.code();//消息展示形式
	private String remarkName;//备注名
	private Long ownerUserId;//接收者Id
	@Override
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Long getSendTime() {
		return sendTime;
	}
	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCcode() {
		return ccode;
	}
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	public Long getBizId() {
		return bizId;
	}
	public void setBizId(Long bizId) {
		this.bizId = bizId;
	}
	public Long getSenderId() {
		return senderId;
	}
	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}
	@Override
	public Long getReceiverId() {
		return receiverId;
	}
	@Override
	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSysType() {
		return sysType;
	}
	public void setSysType(String sysType) {
		this.sysType = sysType;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Boolean getIsSucess() {
		return isSucess;
	}
	public void setIsSucess(Boolean isSucess) {
		this.isSucess = isSucess;
	}
	public String getDisplayType() {
		return displayType;
	}
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	/**
	 * Kept apart from receiverId; the two are set independently and nothing here keeps them equal.
	 */
	@Override
	public Long getOwnerUserId() {
		return ownerUserId;
	}
	@Override
	public void setOwnerUserId(Long ownerUserId) {
		this.ownerUserId = ownerUserId;
	}
	
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
	
}
