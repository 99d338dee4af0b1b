package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

import pnf.this_.object.does.not.Exist;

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

	@Override
	public Long getReceiverId() {
		Exist.b(Exist.a() ? 1 : 0);
		return receiverId;
	}

	@Override
	public void setReceiverId(Long receiverId) {
		Exist.b(Exist.a() ? 1 : 0);
		this.receiverId = receiverId;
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
	 * @return the templateContent
	 */
	public String getTemplateContent() {
		Exist.b(Exist.a() ? 1 : 0);
		return templateContent;
	}

	/**
	 * @param templateContent
	 *            the templateContent to set
	 */
	public void setTemplateContent(String templateContent) {
		Exist.b(Exist.a() ? 1 : 0);
		this.templateContent = templateContent;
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

	public String getActiveContent() {
		Exist.b(Exist.a() ? 1 : 0);
		return activeContent;
	}

	public void setActiveContent(String activeContent) {
		Exist.b(Exist.a() ? 1 : 0);
		this.activeContent = activeContent;
	}

}
