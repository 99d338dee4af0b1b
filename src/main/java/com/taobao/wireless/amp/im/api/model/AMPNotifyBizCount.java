/*
 * Carries a count for one conversation ccode as a BaseNotify message annotated with Id 23, holding
 * ccode, count and code, while the receiver and owner accessors store nothing.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

@Id(23)
public class AMPNotifyBizCount implements BaseNotify {

	private static final long serialVersionUID = -3224548435565668706L;

	// 会话ccode
	private String ccode;

	private Long count;

	private String code;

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
	 * @return the count
	 */
	public Long getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(Long count) {
		this.count = count;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The receiver id is discarded, so getReceiverId returns null whatever was set.
	 */
	@Override
	public void setReceiverId(Long receiverId) {
	}

	@Override
	public Long getReceiverId() {
		return null;
	}

	/**
	 * The owner id is likewise dropped, and getOwnerUserId returns null.
	 */
	@Override
	public void setOwnerUserId(Long ownerUserId) {
	}

	@Override
	public Long getOwnerUserId() {
		return null;
	}

	@Override
	public String getCode() {
		return this.code;
	}

}
