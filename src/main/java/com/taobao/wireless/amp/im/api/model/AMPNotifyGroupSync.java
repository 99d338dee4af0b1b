package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

/**
 * There is no explicit constructor, so instances start with every field null and are filled only
 * through setters.
 */
@Id(7)
public class AMPNotifyGroupSync implements BaseNotify {

	private static final long serialVersionUID = 1L;

	/**
	 * code is held apart from ccode and bizId. None of the three is computed from another here.
	 */
	private String code;

	/**
	 * 消息所属的owner账号
	 */
	private Long ownerUserId;

	/**
	 * 消息接受人：目前仅用于回话的核对
	 */
	private Long receiverId;

	/**
	 * 此id指的是查询条件中的id
	 * 可能是消息id(userId，包括对应的服务号的会话，类型为回话id)
	 * 可能是群id
	 *  可能是服务号的群id(服务号id)
	 */
	private Long bizId;

	//ccode为空表示和bizId相同，包括userId,groupId和bizCode
	private String ccode;

	/**
	 * time is a nullable Long. Reading it as a primitive before it is set throws
	 * NullPointerException.
	 */
	private Long time;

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

	@Override
	public Long getReceiverId() {
		return receiverId;
	}

	/**
	 * Unlike AMPNotifyBizCount, this class stores receiverId and ownerUserId and returns them as
	 * given.
	 */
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

}
