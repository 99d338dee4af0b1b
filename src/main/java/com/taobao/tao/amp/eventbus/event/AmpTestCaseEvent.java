/*
 * Test event with a case kind and text content, posted by postTestEvent only when AmpLog reports
 * debug mode. Both fields can be replaced through setters.
 */
package com.taobao.tao.amp.eventbus.event;

public class AmpTestCaseEvent extends BaseEvent{

	private TestCaseType type;
	private String content;
	
	public AmpTestCaseEvent(TestCaseType type1,String content1){
		type = type1;
		content = content1;
	}

	public TestCaseType getType() {
		return type;
	}

	public void setType(TestCaseType type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Each test case kind carries its own string code.
	 */
	public enum TestCaseType{
		MESSAGE_CHECK_OCCURED("check_occured");
		
		private String code;
		
		TestCaseType(String Code){
			code = Code;
		}
		
		public String code(){
			return code;
		}
	}
}
