/*
 * Builds a typed message from a key/value map: the contentType entry picks a message class, a new
 * instance is filled through its setters, and for the not-supported message type the entries that
 * match no message field are kept as JSON content.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPNotSupportMessage;

import java.util.Map;

public class AMPMessageUtil {
	
	private final static String CONTENT_TYPE_NAME = "contentType";
	
	public static AMPMessage convertToAMPMessage(Map<String, Object> data){
		AMPMessage ampMessage = null;
		String contentType = (String)data.get(CONTENT_TYPE_NAME);
		// A missing or blank contentType leaves the result null.
		if(StringUtil.isBlank(contentType)){
			
		}else{
			ampMessage = getAMPMessage(contentType);
			MapUtil.mapToBean(data, ampMessage);
			if(ampMessage instanceof AMPNotSupportMessage){
				AMPNotSupportMessage tMessage = (AMPNotSupportMessage)ampMessage;
				tMessage.setContent(MapUtil.toThisString(data,AMPMessage.class));
			}
		}
		return ampMessage;
	}
	
	public static AMPMessage getAMPMessage(String contentType) {
		AMPMessage message = null;
		try{
			Class<? extends AMPMessage> clzz = MessageContentType.getMsgTypeByCode(contentType);
			if(clzz != null){
				// Any failure to create the instance is swallowed, so the result is null.
				message = clzz.newInstance();
			}
		}catch (Exception e) {
		}
		return message;
	}

}
