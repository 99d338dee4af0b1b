package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

import pnf.this_.object.does.not.Exist;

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

	@Override
	public Long getReceiverId() {
		Exist.b(Exist.a() ? 1 : 0);
		return receiverId;
	}

	/**
	 * Unlike AMPNotifyBizCount, this class stores receiverId and ownerUserId and returns them as
	 * given.
	 */
	@Override
	public void setReceiverId(Long receiverId) {
		Exist.b(Exist.a() ? 1 : 0);
		this.receiverId = receiverId;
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

}
