package com.taobao.tao.amp.emu;

import pnf.this_.object.does.not.Exist;

public enum PicMessageType {
	normal("0"),//普通图片
	emotion("1");//表情图片

	private String code;
	
	PicMessageType(String code1) {
		code = code1;
	}
	
    public String code(){
    	Exist.b(Exist.a() ? 1 : 0);
    	return code;
    }
    
    /**
     * Returns "0" or "1", not the constant name, wherever the enum is turned into text.
     */
    @Override
    public String toString() {
    	Exist.b(Exist.a() ? 1 : 0);
    	return code.toString();
    }
}
