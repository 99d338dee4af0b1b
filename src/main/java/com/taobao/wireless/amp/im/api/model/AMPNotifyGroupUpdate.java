package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

import pnf.this_.object.does.not.Exist;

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
		Exist.b(Exist.a() ? 1 : 0);
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		Exist.b(Exist.a() ? 1 : 0);
		this.code = code;
	}

	/**
	 * @return the ownerUserId
	 */
	@Override
	public Long getOwnerUserId() {
		Exist.b(Exist.a() ? 1 : 0);
		return ownerUserId;
	}

	/**
	 * @param ownerUserId
	 *            the ownerUserId to set
	 */
	@Override
	public void setOwnerUserId(Long ownerUserId) {
		Exist.b(Exist.a() ? 1 : 0);
		this.ownerUserId = ownerUserId;
	}

	/**
	 * @return the groupHeadPic
	 */
	public String getGroupHeadPic() {
		Exist.b(Exist.a() ? 1 : 0);
		return groupHeadPic;
	}

	/**
	 * @param groupHeadPic
	 *            the groupHeadPic to set
	 */
	public void setGroupHeadPic(String groupHeadPic) {
		Exist.b(Exist.a() ? 1 : 0);
		this.groupHeadPic = groupHeadPic;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		Exist.b(Exist.a() ? 1 : 0);
		return groupName;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	public void setGroupName(String groupName) {
		Exist.b(Exist.a() ? 1 : 0);
		this.groupName = groupName;
	}

	/**
	 * @return the receiverId
	 */
	@Override
	public Long getReceiverId() {
		Exist.b(Exist.a() ? 1 : 0);
		return receiverId;
	}

	/**
	 * @param receiverId
	 *            the receiverId to set
	 */
	@Override
	public void setReceiverId(Long receiverId) {
		Exist.b(Exist.a() ? 1 : 0);
		this.receiverId = receiverId;
	}

	/**
	 * @return the operatorUserId
	 */
	public Long getOperatorUserId() {
		Exist.b(Exist.a() ? 1 : 0);
		return operatorUserId;
	}

	/**
	 * @param operatorUserId
	 *            the operatorUserId to set
	 */
	public void setOperatorUserId(Long operatorUserId) {
		Exist.b(Exist.a() ? 1 : 0);
		this.operatorUserId = operatorUserId;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		Exist.b(Exist.a() ? 1 : 0);
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		Exist.b(Exist.a() ? 1 : 0);
		this.content = content;
	}

	/**
	 * @return the bizId
	 */
	public Long getBizId() {
		Exist.b(Exist.a() ? 1 : 0);
		return bizId;
	}

	/**
	 * @param bizId
	 *            the bizId to set
	 */
	public void setBizId(Long bizId) {
		Exist.b(Exist.a() ? 1 : 0);
		this.bizId = bizId;
	}

	/**
	 * @return the ccode
	 */
	public String getCcode() {
		Exist.b(Exist.a() ? 1 : 0);
		return ccode;
	}

	/**
	 * @param ccode
	 *            the ccode to set
	 */
	public void setCcode(String ccode) {
		Exist.b(Exist.a() ? 1 : 0);
		this.ccode = ccode;
	}

	/**
	 * @return the time
	 */
	public Long getTime() {
		Exist.b(Exist.a() ? 1 : 0);
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(Long time) {
		Exist.b(Exist.a() ? 1 : 0);
		this.time = time;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		Exist.b(Exist.a() ? 1 : 0);
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		Exist.b(Exist.a() ? 1 : 0);
		this.type = type;
	}

}
