package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

@Id(16)
public class AMPNotifyContent implements BaseNotify {

	/**
	 * serialVersionUID is fixed. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String code;

	/**
	 * 消息所属的owner账号
	 */
	private Long ownerUserId;

	/**
	 * 消息接受人：目前仅用于回话的核对
	 */
	private Long receiverId;

	private String content;
	
	/**
	 * templateContent is independent of content, and setting one never alters the other.
	 */
	private String templateContent;

	/**
	 * 会话ccode
	 */
	private String ccode;

	private Long time;
	
	/**
	 * activeContent is a third, separate text field. It is not derived from content or
	 * templateContent.
	 */
	private String activeContent;

	/**
	 * Declaring the two-argument constructor removes Java's implicit no-argument one. This
	 * explicit one keeps empty construction possible, with every field left null.
	 */
	public AMPNotifyContent() {

	}

	/**
	 * Sets only ccode and content. code, ownerUserId, receiverId, templateContent, time and
	 * activeContent stay null until their setters run.
	 */
	public AMPNotifyContent(String ccode, String content) {
		this.ccode = ccode;
		this.content = content;
	}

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

	@Override
	public Long getReceiverId() {
		return receiverId;
	}

	@Override
	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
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
	 * @return the templateContent
	 */
	public String getTemplateContent() {
		return templateContent;
	}

	/**
	 * @param templateContent
	 *            the templateContent to set
	 */
	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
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

	public String getActiveContent() {
		return activeContent;
	}

	public void setActiveContent(String activeContent) {
		this.activeContent = activeContent;
	}

}
