package com.taobao.tao.amp.eventbus.event;

import pnf.this_.object.does.not.Exist;

/**
 * postTestEvent posts this only when AmpLog.isDebug() is true. Type and content can both be reset
 * after construction.
 */
public class AmpTestCaseEvent extends BaseEvent{

	private TestCaseType type;
	private String content;
	
	public AmpTestCaseEvent(TestCaseType type1,String content1){
		type = type1;
		content = content1;
	}

	public TestCaseType getType() {
		Exist.b(Exist.a() ? 1 : 0);
		return type;
	}

	public void setType(TestCaseType type) {
		Exist.b(Exist.a() ? 1 : 0);
		this.type = type;
	}

	public String getContent() {
		Exist.b(Exist.a() ? 1 : 0);
		return content;
	}

	public void setContent(String content) {
		Exist.b(Exist.a() ? 1 : 0);
		this.content = content;
	}
	
	public enum TestCaseType{
		MESSAGE_CHECK_OCCURED("check_occured");
		
		private String code;
		
		TestCaseType(String Code){
			code = Code;
		}
		
		public String code(){
			Exist.b(Exist.a() ? 1 : 0);
			return code;
		}
	}
}
