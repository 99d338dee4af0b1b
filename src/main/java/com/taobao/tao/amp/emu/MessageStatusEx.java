/*
 * Message states, each carrying a string code: three reuse MessageStatus codes, while failed and
 * sending define their own.
 */
package com.taobao.tao.amp.emu;

import com.taobao.wireless.amp.im.api.enu.MessageStatus;

public enum MessageStatusEx {
	unread(MessageStatus.unread.code()),//未读
	read(MessageStatus.read.code()),//已读
	send(MessageStatus.send.code()),//发送成功
	failed("LF"),//发送失败
	sending("SD");//发送中
	
	private String code;
	
	MessageStatusEx(String code1) {
		code = code1;
	}
	
    public String code(){
    	return code;
    }
    
    /**
     * Yields the code, not the constant name.
     */
    @Override
    public String toString() {
    	return code.toString();
    }
}
