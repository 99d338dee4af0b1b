package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

/**
 * 同步数据
 */
@Id(1)
public class AMPNotifySync implements BaseNotify {

	/**
	 * serialVersionUID is fixed. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * code is stored and returned as given, with no check for null or empty values.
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
	 * 此id指得是查询条件中的id
	 * 可能是消息id
	 * 可能是群id
	 *  可能是服务号的群id(服务号id)
	 */
	private Long bizId;
	
	/**
	 * userId is separate from ownerUserId and receiverId. Each has its own setter and none is
	 * filled from another.
	 */
	private Long userId;

	/**
	 * syncId is a nullable Long with no default. Callers must check for null before unboxing it.
	 */
	private Long syncId;

	/**
	 * time is likewise nullable, and reading it as a primitive before setTime throws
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
	 * @param code the code to set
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
	 * @param ownerUserId the ownerUserId to set
	 */
	@Override
	public void setOwnerUserId(Long ownerUserId) {
		this.ownerUserId = ownerUserId;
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

	/**
	 * @return the bizId
	 */
	public Long getBizId() {
		return bizId;
	}

	/**
	 * @param bizId the bizId to set
	 */
	public void setBizId(Long bizId) {
		this.bizId = bizId;
	}

	/**
	 * @return the userId
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * @return the syncId
	 */
	public Long getSyncId() {
		return syncId;
	}

	/**
	 * @param syncId the syncId to set
	 */
	public void setSyncId(Long syncId) {
		this.syncId = syncId;
	}

	/**
	 * @return the time
	 */
	public Long getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(Long time) {
		this.time = time;
	}
}
