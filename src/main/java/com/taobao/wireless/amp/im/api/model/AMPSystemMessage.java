/*
 * A system chat message with a content text, a template content and an active content, stored
 * together as one fastjson object with those three keys. toThisString writes all three, including
 * null ones, and parseThisString reads them back. Both constructors set the inherited contentType
 * to the system code.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(18L)
public class AMPSystemMessage extends AMPMessage {
	private static final long serialVersionUID = 6529772043523034837L;
	private String content;
	private String templateContent;
	private String activeContent;

	public AMPSystemMessage() {
		this.contentType = MessageContentType.system.code();
	}

	public AMPSystemMessage(String content) {
		this.contentType = MessageContentType.system.code();
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
	}

	public String getActiveContent() {
		return activeContent;
	}

	public void setActiveContent(String activeContent) {
		this.activeContent = activeContent;
	}

	public String toThisString() {
		JSONObject object = new JSONObject();
		object.put("content", content);
		object.put("templateContent", templateContent);
		object.put("activeContent", activeContent);
		return object.toJSONString();
	}

	public void parseThisString(String thisString) {
		// Blank input changes nothing. Text that is not valid JSON throws inside parseObject and
		// the catch swallows it, so the fields stay as they were.
		if (!StringUtil.isBlank(thisString)) {
			try {
				JSONObject object = JSONObject.parseObject(thisString);

				String content = object.getString("content");
				String templateContent = object.getString("templateContent");
				String activeContent = object.getString("activeContent");
				// Each field is overwritten only by a non-blank value, so a missing or empty key
				// keeps the earlier value rather than clearing it.
				if (StringUtil.isNotBlank(content)) {
					this.content = content;
				}
				if (StringUtil.isNotBlank(templateContent)) {
					this.templateContent = templateContent;
				}
				if (StringUtil.isNotBlank(activeContent)) {
					this.activeContent = activeContent;
				}
			} catch (Exception e) {
			}
		}
	}

}
