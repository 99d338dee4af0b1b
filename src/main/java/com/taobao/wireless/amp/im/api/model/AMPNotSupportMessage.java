/*
 * Message subtype that keeps its body as one raw string under the text content type. toThisString
 * returns that string, and parseThisString stores its input unchanged, null included, so a round
 * trip returns exactly what was read.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.enu.MessageContentType;

/**
 * 不支持消息
 * AMPNotSupportMessage
 *
 */
public class AMPNotSupportMessage extends AMPMessage{

	private static final long serialVersionUID = -2347244417288939227L;
	
	private String content;
	
	public AMPNotSupportMessage(){
		
		this.contentType = MessageContentType.text.code();
	}
	
	public AMPNotSupportMessage(String content){
		
		this.contentType = MessageContentType.text.code();
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}


	@Override
	public String toThisString() {
		return this.content;
	}


	@Override
	public void parseThisString(String value) {
		this.content = value;
	}
	
	
}
