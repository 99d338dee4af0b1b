/*
 * Serializes bodies as JSON with fastjson and parses UTF-8 JSON back into the requested class,
 * shared through one instance.
 */
package com.taobao.wireless.amp.im.api.service;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.model.Result;

/**
 * @功能说明: json作为body协议实现
 */
@Id(value=2L)
public class AMPProtocolEnvelopeJsonServiceImpl implements AMPProtocolEnvelopeService {
	
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	private static AMPProtocolEnvelopeJsonServiceImpl instance = new AMPProtocolEnvelopeJsonServiceImpl();
	
	private AMPProtocolEnvelopeJsonServiceImpl() {
		
	}
	
	public static AMPProtocolEnvelopeJsonServiceImpl getInstance() {
		return instance;
	}
	
	@Override
	public <T> Result<T> parseBody(byte[] byt, Class<T> clazz) {
		Result<T> result = new Result<T>();
		try{
			T t = JSON.parseObject(new String(byt, DEFAULT_CHARSET),clazz);
			// fastjson can return null without throwing; that case is reported as a failure.
			if(t==null){
				result.setMessage("parse error. t is null. for clazz="+clazz);
			}else{
				result.setSuccess(true);
				result.setValue(t);
			}
		}catch(Exception e){
			result.setMessage(e.getMessage());
		}
		return result;
	}

	@Override
	public Result<byte[]> toBodyBytes(Object obj) {
		Result<byte[]> result = new Result<byte[]>();
		// Unlike the other methods there is no try, so a serialization exception reaches the
		// caller instead of a failed Result.
		byte[] dataByt = JSON.toJSONBytes(obj);
		result.setSuccess(true);
		result.setValue(dataByt);
		return result;
	}

	@Override
	public boolean isSuportVersion(long version) {
		// Same accepted range as the binary codec: versions 10 through 19.
		if(version>=10&&version<20){ //支持头版本10(含)到20(不含)的数据
			return true;
		}else {
			return false;
		}
	}

}
