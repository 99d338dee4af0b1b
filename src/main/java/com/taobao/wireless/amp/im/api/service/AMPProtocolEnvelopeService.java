package com.taobao.wireless.amp.im.api.service;

import com.taobao.wireless.amp.im.api.model.Result;

/**
 * One way of writing a protocol body (an envelope); its @Id goes into the protocol head.
 */
public interface AMPProtocolEnvelopeService {
	<T> Result<T> parseBody(byte[] byt, Class<T> clazz);

	Result<byte[]> toBodyBytes(Object obj);

	boolean isSuportVersion(long version);
}
