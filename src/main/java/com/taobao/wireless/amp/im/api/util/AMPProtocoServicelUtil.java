/*
 * Encodes and decodes frames made of a head of three variable-length numbers (version, envelope
 * id, type id), followed by a body that an envelope service serializes. toBytes takes both ids
 * from the @Id annotations of the object's class and of the envelope service, writes the head, and
 * then appends the body. invokeNotify reverses this. parseHead reads the head and its length, the
 * type id picks a class from AMPNotifyContainer.idClassMap, and parseBody picks the envelope
 * service by envelope id. The decoded body then goes to a single-parameter callback method able to
 * accept it. Failures come back as an unsuccessful Result, and most are also reported to
 * callback.onException.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.callback.BaseCallback;
import com.taobao.wireless.amp.im.api.enu.NotifyError;
import com.taobao.wireless.amp.im.api.model.AMPProtocolHead;
import com.taobao.wireless.amp.im.api.model.Result;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeDefaultServiceImpl;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeJsonServiceImpl;
import com.taobao.wireless.amp.im.api.service.AMPProtocolEnvelopeService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * AMP协议服务类
 *
 */
public class AMPProtocoServicelUtil {
	/**
	 * Highest head version invokeNotify accepts, and the version toBytes writes.
	 */
	public static final Long CURRENT_VERSION_ID = 10l;

	static List<AMPProtocolEnvelopeService> list = new ArrayList<AMPProtocolEnvelopeService>();
	static {
		list.add(AMPProtocolEnvelopeDefaultServiceImpl.getInstance());
		list.add(AMPProtocolEnvelopeJsonServiceImpl.getInstance());
	}

	/**
	 * 收到服务端Notify，解析Head，找到相关Body，解析，找到callback处理
	 * 
	 * @param bytes
	 * @param callback
	 * @return
	 */
	public static Result<Object> invokeNotify(byte[] bytes, BaseCallback callback) {
		Result<Object> result = new Result<Object>();
		if (bytes == null || callback == null) {
			result.setMessage("param exist null");
			return result;
		}
		Result<AMPProtocolHead> headResult = parseHead(bytes);
		if (!headResult.isSuccess()) {
			result.setMessage(headResult.getMessage());
			return result;
		}
		AMPProtocolHead head = headResult.getValue();
		// Only newer versions are rejected; a head with version 10 or lower goes on.
		if (CURRENT_VERSION_ID < head.getVersionId()) {
			result.setMessage("not support version " + head.getVersionId());
			callback.onException(NotifyError.NOT_SUPPORT_VERSION, head);
			return result;
		}

		// The type id in the head alone decides which class the body is decoded into.
		Class<?> clz = AMPNotifyContainer.idClassMap.get(head.getTypeId());
		if (clz == null) {
			result.setMessage("not found class by typeId=" + head.getTypeId());
			callback.onException(NotifyError.NOT_FOUND_METHOD, head);
			return result;
		}
		// find method
		boolean isRun = false;
		// getDeclaredMethods covers only methods declared on the callback's own class, not
		// inherited ones, and returns them in no fixed order.
		for (Method method : callback.getClass().getDeclaredMethods()) {
			// The parameter must be clz or a supertype of it, so a parameter typed Object would
			// accept any notify class.
			if (method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isAssignableFrom(clz)) {
				try {
					// The head length is the size of its three numbers. For example, version 10,
					// envelope 1 and type 300 take 1, 1 and 2 bytes, so the body starts at index
					// 4.
					int offset = head.getSize();
					byte[] bodyByt = new byte[bytes.length - offset];
					System.arraycopy(bytes, offset, bodyByt, 0, bodyByt.length);
					// The body is decoded only once a matching method exists, so unmatched types
					// are never parsed.
					Result<?> paramResult = parseBody(bodyByt, clz, head.getEnvelopeId());
					if (!paramResult.isSuccess()) {
						result.setMessage(paramResult.getMessage());
						callback.onException(NotifyError.PARSE_ERROR, head);
						return result;
					}
					// Callbacks are usually anonymous classes, whose methods reflection may not call
					// from this package without this.
					method.setAccessible(true);
					Object obj = method.invoke(callback, paramResult.getValue());
					result.setSuccess(true);
					result.setValue(obj);
					isRun = true;
				} catch (Exception e) {
					// The method was found, so the real error is returned instead of NOT_FOUND_METHOD.
					Throwable cause = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
					result.setMessage(cause.toString());
					return result;
				}
				// Only the first accepting method runs.
				break;
			}
		}
		// Reached when no single-parameter method accepts the class.
		if (!isRun) {
			callback.onException(NotifyError.NOT_FOUND_METHOD, head);
			result.setMessage(NotifyError.NOT_FOUND_METHOD.name());
		}

		return result;
	}

	public static <T> Result<T> parseBody(byte[] bytes, Class<T> type, long envelopeId) {
		for (AMPProtocolEnvelopeService body : list) {
			Id idObj = body.getClass().getAnnotation(Id.class);
			// A zero @Id never matches, so an envelope id of 0 in a head always ends in the error
			// below.
			if (idObj != null && idObj.value() != 0 && idObj.value() == envelopeId) {// find bodyObj
				return body.parseBody(bytes, type);
			}
		}

		Result<T> r = new Result<T>();
		r.setMessage("not support envelope. envelopeId = " + envelopeId);
		return r;
	}

	public static Result<byte[]> toBytes(Object o, AMPProtocolEnvelopeService envelope) {
		Result<byte[]> result = new Result<byte[]>();
		if (o == null || envelope == null) {
			result.setMessage("param error. obj or version is null");
			return result;
		}

		Id typeId = o.getClass().getAnnotation(Id.class);
		Id envelopeId = envelope.getClass().getAnnotation(Id.class);
		if (typeId == null || typeId.value() <= 0 || envelopeId == null || envelopeId.value() <= 0) {
			result.setMessage("typeId or envelopeId invalid");
			return result;
		}
		AMPProtocolHead head = new AMPProtocolHead();
		head.setEnvelopeId(envelopeId.value());
		head.setTypeId(typeId.value());
		head.setVersionId(CURRENT_VERSION_ID);
		Result<byte[]> headResult = toHeadBytes(head);
		if (!headResult.isSuccess()) {
			result.setMessage(headResult.getMessage());
			return result;
		}
		Result<byte[]> bodyResult = envelope.toBodyBytes(o);
		if (!bodyResult.isSuccess()) {
			result.setMessage(bodyResult.getMessage());
			return result;
		}
		// Head bytes come first and body bytes follow, the layout parseHead and invokeNotify
		// expect.
		byte[] all = new byte[headResult.getValue().length + bodyResult.getValue().length];
		System.arraycopy(headResult.getValue(), 0, all, 0, headResult.getValue().length);
		System.arraycopy(bodyResult.getValue(), 0, all, headResult.getValue().length, bodyResult.getValue().length);
		result.setValue(all);
		result.setSuccess(true);
		return result;
	}
	
	/**
	 * Writes version, envelope id and type id in that order, the order parseHead reads them. Any
	 * failure, such as a null from NumberUtil.toBytes, is caught and reported in the Result.
	 */
	private static Result<byte[]> toHeadBytes(AMPProtocolHead head) {
		Result<byte[]> result = new Result<byte[]>();
		try {
			byte[] versionByte = NumberUtil.toBytes(head.getVersionId());
			byte[] envelopeByte = NumberUtil.toBytes(head.getEnvelopeId());
			byte[] typeByte = NumberUtil.toBytes(head.getTypeId());
			byte[] dist = new byte[versionByte.length+envelopeByte.length+typeByte.length];
			System.arraycopy(versionByte, 0, dist, 0, versionByte.length);
			System.arraycopy(envelopeByte, 0, dist, versionByte.length, envelopeByte.length);
			System.arraycopy(typeByte, 0, dist, versionByte.length + envelopeByte.length, typeByte.length);
			result.setSuccess(true);
			result.setValue(dist);
		} catch (Throwable e) {
			result.setMessage("error toHeadBytes" + e.getMessage());
		}
		return result;
	}

	/**
	 * Reads three variable-length numbers one after another. For bytes 0x0A 0x01 0xAC 0x02 this
	 * gives version 10, envelope 1, type 300 and size 4.
	 */
	public static Result<AMPProtocolHead> parseHead(byte[] bytes) {
		Result<AMPProtocolHead> result = new Result<AMPProtocolHead>();
		try {
			int offset = 0;
			int size = NumberUtil.parseFirstVarLongSize(bytes, offset);
			byte[] arr = new byte[size];
			System.arraycopy(bytes, offset, arr, 0, size);
			Long versionId = NumberUtil.toLong(arr);
			
			offset += size;
			size = NumberUtil.parseFirstVarLongSize(bytes, offset);
			arr = new byte[size];
			System.arraycopy(bytes, offset, arr, 0, size);
			Long envelopeId = NumberUtil.toLong(arr);
			
			offset += size;
			size = NumberUtil.parseFirstVarLongSize(bytes, offset);
			arr = new byte[size];
			System.arraycopy(bytes, offset, arr, 0, size);
			Long typeId = NumberUtil.toLong(arr);
			
			AMPProtocolHead head = new AMPProtocolHead();
			head.setVersionId(versionId);
			head.setEnvelopeId(envelopeId);
			head.setTypeId(typeId);
			// offset has only moved past the first two numbers, so adding the third's size gives
			// the full head length.
			head.setSize(offset + size);
			result.setValue(head);
			result.setSuccess(true);
		} catch (Throwable e) {
			result.setMessage("error toHeadBytes" + e.getMessage());
		}
		return result;
	}

}
