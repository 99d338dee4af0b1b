package com.taobao.tao.amp.db.model;

import java.io.Serializable;

/**
 * Extra conversation data, stored as JSON with the conversation: the last message this user sent.
 */
public class ConversationExtra implements Serializable {
	private static final long serialVersionUID = 1L;

	public String lastSendMessageCode;

	public long lastSendMessageTime;
}
