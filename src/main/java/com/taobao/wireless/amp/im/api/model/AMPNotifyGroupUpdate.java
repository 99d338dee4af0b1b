package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

@Id(8)
public class AMPNotifyGroupUpdate implements BaseNotify {

	private static final long serialVersionUID = 1L;

	/**
	 * code is not set by either constructor and stays null until setCode is called.
	 */
	private String code;
	/**
	 * 消息所属的owner账号
	 */
	private Long ownerUserId;

	/**
	 * groupHeadPic, groupName and content are separate fields. Which one matters depends on type,
	 * and nothing here checks that they match.
	 */
	private String groupHeadPic;

	private String groupName;

	/**
	 * 消息接受人：目前仅用于回话的核对
	 */
	private Long receiverId;

	/**
	 * operatorUserId is distinct from ownerUserId and receiverId. Each has its own setter and none
	 * is derived from another.
	 */
	private Long operatorUserId;

	private String content;

	/**
	 * 此id指的是查询条件中的id
	 * 可能是消息id(userId,包括对应的服务号的会话，类型为回话id)
	 * 可能是群id，群有up的不去存ccode，ccode为空表示和bizId一样
	 */
	private Long bizId;

	//ccode为空表示和bizId相同，包括userId,groupId和bizCode
	private String ccode;

	/**
	 * time is a nullable Long. The no-argument constructor leaves it null, so unboxing before
	 * setTime throws.
	 */
	private Long time;

	// 消息类型，包括content,group-head-pic(头像）,group-name（群名称）
	private String type;

	/**
	 * @param bizId
	 * @param ccode
	 * @param type
	 * @param time
	 */
	public AMPNotifyGroupUpdate(Long bizId, String ccode, String type, Long time) {
		// super() reaches only Object. Parameters arrive as bizId, ccode, type, time, and a null
		// ccode is stored as null rather than replaced by bizId.
		super();
		this.bizId = bizId;
		this.ccode = ccode;
		this.time = time;
		this.type = type;
	}

	/**
	 * The four-argument constructor removes the implicit no-argument one. This constructor is what
	 * allows an empty instance that setters fill later.
	 */
	public AMPNotifyGroupUpdate() {

	}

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
	 * @return the groupHeadPic
	 */
	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	/**
	 * @param groupHeadPic
	 *            the groupHeadPic to set
	 */
	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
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
	 * @return the operatorUserId
	 */
	public Long getOperatorUserId() {
		return operatorUserId;
	}

	/**
	 * @param operatorUserId
	 *            the operatorUserId to set
	 */
	public void setOperatorUserId(Long operatorUserId) {
		this.operatorUserId = operatorUserId;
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
	 * @return the bizId
	 */
	public Long getBizId() {
		return bizId;
	}

	/**
	 * @param bizId
	 *            the bizId to set
	 */
	public void setBizId(Long bizId) {
		this.bizId = bizId;
	}

	/**
	 * @return the ccode
	 */
	public String getCcode() {
		return ccode;
	}

	/**
	 * @param ccode
	 *            the ccode to set
	 */
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	/**
	 * @return the time
	 */
	public Long getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(Long time) {
		this.time = time;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

}
