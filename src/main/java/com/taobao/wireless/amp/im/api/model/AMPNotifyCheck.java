package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

@Id(14)
public class AMPNotifyCheck implements BaseNotify {
	private String code;

	/**
	 * serialVersionUID is fixed at -1L. Changing it makes instances serialized under the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -1L;

	private String type;

	/**
	 * 消息接受人：目前仅用于回话的核对
	 */
	public Long receiverId;

	/**
	 * 此id指的是查询条件中的id
	 * 可能是消息id(userId，包括对应的 与机器人的会话，也就是receiverId
	 * 可能是群id(包括群的userId)
	 * 可能是bizCode（服务号，以及PC的服务号的群，具体包括：聊天中的服务号（服务号userId），服务号的群（服务号群id） ）
	 */
	private Long bizId;

	/**
	 * ccode and bizId are stored independently. Setting one never fills or changes the other.
	 */
	private String ccode;

	/**
	 * time is a nullable Long with no default. Callers that unbox it before it is set get a
	 * NullPointerException.
	 */
	private Long time;

	/**
	 * 消息所属的owner账号
	 */
	private Long ownerUserId;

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

	/**
	 * receiverId is a public field, so code can write it directly without calling setReceiverId.
	 * Both paths reach the same field.
	 */
	@Override
	public Long getReceiverId() {
		return receiverId;
	}

	@Override
	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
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

	@Override
	public Long getOwnerUserId() {
		return ownerUserId;
	}

	@Override
	public void setOwnerUserId(Long ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

}
