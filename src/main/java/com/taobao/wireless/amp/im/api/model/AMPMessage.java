/*
 * Abstract base for chat messages that holds the routing, sender, receiver, profile-version,
 * reminder and push fields every subtype shares. Each subclass adds its own body fields, sets
 * contentType in its constructor, and implements toThisString and parseThisString to turn only
 * that body into a string and back. The shared fields travel only through the getters and setters.
 * toString instead dumps the whole object, body included, through fastjson. parseRemindType is the
 * one method with logic, and it keeps a silent reminder mode from being replaced.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.enu.MessageRemindType;

/**
 * 消息模型
 *
 */
public abstract class AMPMessage implements BaseNotify{
    
	private static final long serialVersionUID = -3163631979188165945L;
	
	/**
	 * Nullable like most fields here; only isNotifySender, remindType, sendAppType, receiveAppType
	 * and isRetry get defaults at construction.
	 */
	private Long id;
    /**
     * senderId, receiverId, sendTime, contentType, type and clientAutoId are public, so subclasses
     * and callers can write them directly without the setters; the subclass constructors assign
     * contentType this way.
     */
    public Long senderId;
    
    public Long receiverId;
    public Long sendTime;//发送时间
    private Boolean isNotifySender = false;//是否需要通知发送端  true发送渠道是我发送的（我主动发送，不是同步回来的）
    public String contentType;
    public String type;//消息链路类型
	private Integer userType;
    private String code;//系统通知类 code
	private String summary;//系统通知摘要
	private Boolean onlyForSender;//是否仅发送端显示 true：仅发送端显示 false:双端显示
	private Boolean onlyForReceiver;//是否仅接收端显示 true：仅接收端显示 false:双端显示
	private Boolean isFromApp;//是否来源于APP
	
    private String cvsType;//会话类型
    private Long bizCount;//业务类信息聚合
    
    //个人信息部分
    private Long modifyTime;//个人资料和群组资料
    private Long userModifyTime;//个人资料版本
    private Long groupModifyTime;//群组资料版本
    private Long cvsModifyTime; //会话资料版本
    
    private String senderName;//发送人昵称
    private String senderHeadUrl;//发送人头像
    private String remarkName;//备注名
    
    private String ccode;//来源系统
	private String status; //状态
	private String direction;//消息流向
	/**
	 * Starts as the auto code, so a message never passed to parseRemindType or setRemindType keeps
	 * auto.
	 */
	private String remindType = MessageRemindType.auto.code();//提醒模式
	
	private String senderGroupUserIdentity;//发送人在会话的群身份
	private Long senderGroupUserModifyTime;//发送人群身份资料版本
	
	//--系统消息类需要--//
	private String ext;//扩展prams
	//--系统消息类需要--//
	
	private Long syncId;//接收消息 同步标识
	
	//--操作增加部分--//
	private Long bizId;//业务Id
	private String callUserIds;//from call账户
	//--操作增加部分--//
	
	//--发送端用到，将老的API的客户端自定义ID模式弄到这里--//
	public Long clientAutoId; //客户端自定义ID
	//--发送端用到，将老的API的客户端自定义ID模式弄到这里--//
	
	private Long ownerUserId;//接收方Id
	
	//--Push设置部分--//
	private Long sendAppType = 0L;//发送端来源类型
	private Long receiveAppType = 0L;//接收端来源类型
	/**
	 * Together with the two app types above, these push settings start as 0, 0 and false, so they
	 * are null only if a setter is handed null.
	 */
	private Boolean isRetry = false;//是否需要重试
	//--Push设置部分--//

	@Override
	public String toString() {
		// fastjson serializes through the getters of the runtime class, so a subclass's own
		// getters such as getCardCode appear alongside the shared ones, and null values are left
		// out under its default settings.
		return JSONObject.toJSONString(this);
	}
	
	public Boolean getOnlyForSender() {
		return onlyForSender;
	}

	public void setOnlyForSender(Boolean onlyForSender) {
		this.onlyForSender = onlyForSender;
	}

	public Boolean getOnlyForReceiver() {
		return onlyForReceiver;
	}

	public void setOnlyForReceiver(Boolean onlyForReceiver) {
		this.onlyForReceiver = onlyForReceiver;
	}

	public String getCvsType() {
		return cvsType;
	}

	public void setCvsType(String cvsType) {
		this.cvsType = cvsType;
	}

	public Long getBizCount() {
		return bizCount;
	}

	public void setBizCount(Long bizCount) {
		this.bizCount = bizCount;
	}

	@Override
	public Long getOwnerUserId() {
		return ownerUserId;
	}

	@Override
	public void setOwnerUserId(Long ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getCallUserIds() {
		return callUserIds;
	}

	public void setCallUserIds(String callUserIds) {
		this.callUserIds = callUserIds;
	}

	public String getSenderGroupUserIdentity() {
		return senderGroupUserIdentity;
	}

	public void setSenderGroupUserIdentity(String senderGroupUserIdentity) {
		this.senderGroupUserIdentity = senderGroupUserIdentity;
	}

	public String getSenderHeadUrl() {
		return senderHeadUrl;
	}

	public void setSenderHeadUrl(String senderHeadUrl) {
		this.senderHeadUrl = senderHeadUrl;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public Boolean getIsNotifySender() {
		return isNotifySender;
	}

	public void setIsNotifySender(Boolean isNotifySender) {
		this.isNotifySender = isNotifySender;
	}

	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getExt() {
		return ext;
	}
	
	public void setExt(String ext) {
		this.ext = ext;
	}

	public Long getSendAppType() {
		return sendAppType;
	}

	public void setSendAppType(Long sendAppType) {
		this.sendAppType = sendAppType;
	}
	
	public Long getReceiveAppType() {
		return receiveAppType;
	}
	
	public void setReceiveAppType(Long receiveAppType) {
		this.receiveAppType = receiveAppType;
	}

	public Boolean getIsRetry() {
		return isRetry;
	}

	public void setIsRetry(Boolean isRetry) {
		this.isRetry = isRetry;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public Integer getUserType() {
		return userType;
	}
	
	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getRemindType() {
		return remindType;
	}

	public void setRemindType(String remindType) {
		this.remindType = remindType;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
	
	public Long getSyncId() {
		return syncId;
	}

	public void setSyncId(Long syncId) {
		this.syncId = syncId;
	}

	public Long getClientAutoId() {
		return clientAutoId;
	}

	public void setClientAutoId(Long clientAutoId) {
		this.clientAutoId = clientAutoId;
	}
	
	/**
     * @return the senderId
     */
    public Long getSenderId() {
        return senderId;
    }

    /**
     * @param senderId the senderId to set
     */
    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    /**
     * @return the receiverId
     */
    @Override
    public Long getReceiverId() {
        return receiverId;
    }

    /**
     * @param receiverId the receiverId to set
     */
    @Override
    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
	
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public Long getBizId() {
		return bizId;
	}

	public void setBizId(Long bizId) {
		this.bizId = bizId;
	}
	
	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public Long getUserModifyTime() {
		return userModifyTime;
	}

	public void setUserModifyTime(Long userModifyTime) {
		this.userModifyTime = userModifyTime;
	}

	public Long getGroupModifyTime() {
		return groupModifyTime;
	}

	public void setGroupModifyTime(Long groupModifyTime) {
		this.groupModifyTime = groupModifyTime;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Long getSenderGroupUserModifyTime() {
		return senderGroupUserModifyTime;
	}

	public void setSenderGroupUserModifyTime(Long senderGroupUserModifyTime) {
		this.senderGroupUserModifyTime = senderGroupUserModifyTime;
	}

	public Long getCvsModifyTime() {
		return cvsModifyTime;
	}

	public void setCvsModifyTime(Long cvsModifyTime) {
		this.cvsModifyTime = cvsModifyTime;
	}

	public Boolean getIsFromApp() {
		return isFromApp;
	}

	public void setIsFromApp(Boolean isFromApp) {
		this.isFromApp = isFromApp;
	}
	
	/**
	 * 设置提醒模式 为静默的情况 不可被沉默消息覆盖
	 * @param isRemind
	 */
	public void parseRemindType(boolean isRemind){
		// Silent is sticky: once remindType holds the silent code, every later call returns here
		// whatever isRemind is, and only setRemindType can change it.
		if(MessageRemindType.silent.code().equals(remindType)){
			return;
		}
		// Otherwise the flag alone decides and the prior value is ignored: notRemind with isRemind
		// true becomes auto, and auto with isRemind false becomes notRemind.
		this.remindType = isRemind?MessageRemindType.auto.code():MessageRemindType.notRemind.code();
	}
	
	/**
	 * Returns the subclass body as one string; the card subtypes write a JSON object, while the
	 * unsupported-message subtype returns its raw content.
	 */
	public abstract String toThisString();
	
	/**
	 * Inverse of toThisString, filling the body fields from its output; the JSON-based subtypes
	 * ignore blank input and swallow parse errors instead of throwing.
	 */
	public abstract void parseThisString(String value);

}
