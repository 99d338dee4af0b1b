/*
 * Picture message kinds with string codes; toString returns the code rather than the constant
 * name.
 */
package com.taobao.tao.amp.emu;

public enum PicMessageType {
	normal("0"),//普通图片
	emotion("1");//表情图片

	private String code;
	
	PicMessageType(String code1) {
		code = code1;
	}
	
    public String code(){
    	return code;
    }
    
    @Override
    public String toString() {
    	return code.toString();
    }
}
