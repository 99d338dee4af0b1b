/*
 * Turns an action and its data into an encrypted, signed request, sends it through a pluggable
 * IUrlRequestService and turns the reply into a CallResult for a ResultCallback. submitAction or
 * submitActionJson wraps the input in ReqData, buildRequestBody serializes, encrypts and signs it,
 * and sendRequestData passes it to the service with a ResponseHandler. That handler calls back
 * into parseResponse, which checks the signature, decrypts the payload and reads its code and
 * data. The appKey, secret and context are shared by every encrypt, decrypt and sign call.
 */
package com.taobao.dp.http;

import android.content.Context;

import com.taobao.dp.a.CryptoUtils;
import com.taobao.dp.b.ResultCallback;
import com.taobao.dp.bean.CallResult;
import com.taobao.dp.bean.ReqData;
import com.taobao.dp.bean.ServiceData;
import com.taobao.dp.c.JsonEncoder;
import com.taobao.dp.c.JsonSerializer;
import com.taobao.dp.client.ClientConfig;
import com.taobao.wireless.security.adapter.common.SecurityAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RequestSender {

	private ClientConfig client;
	/**
	 * Package-private so ResponseHandler can deliver parsed results.
	 */
	ResultCallback callback;
	private Context context;
	private String appKey;
	private String secret;

	private IUrlRequestService requestService;
	private IResponseReceiver responseReceiver;

	public RequestSender(Context context, String appkey, String secret, ClientConfig client, IUrlRequestService requestService, ResultCallback callback) {
		
	    this.context = context;
	    this.appKey = appkey;
		this.secret=secret;
		this.requestService=requestService;
		this.callback = callback;
		this.client = client;
		// One handler, holding a back-reference to this sender, is reused for every request.
		this.responseReceiver=new ResponseHandler(this);
		
	}

	/**
	 * A null body or a non-200 status yields the status code itself; a 200 body must be JSON with
	 * payload, service, version, app, timestamp and signature, and any missing key throws and
	 * yields 1002.
	 */
	CallResult parseResponse(int statusCode, byte[] body) {
		CallResult result = new CallResult();

		if (body==null) {
			result.setCode(statusCode);
			return result;
		}

		if (statusCode==200) {
			try {
				String strData = new String(body, "UTF-8");
				JSONObject joData = new JSONObject(strData);
				
				String payloadTmp=joData.getString("payload");

				//验签
				StringBuilder signStr = new StringBuilder();
				// The signature is recomputed over service, version, app, payload and timestamp
				// concatenated in this order; any other order makes every reply fail the check.
				signStr.append(joData.getString("service"));
				signStr.append(joData.getString("version"));
				signStr.append(joData.getString("app"));
				signStr.append(payloadTmp);
				signStr.append(joData.getLong("timestamp"));
				String signature = CryptoUtils.sign(signStr.toString(), appKey, secret, context);
				String sign = joData.getString("signature");
				if (sign!=null&&sign.equals(signature)) {
					//验签成功，则解密内容
					String payload=CryptoUtils.decrypt(payloadTmp, appKey, secret, context);

					// A null decrypt result yields 10006 instead of an exception.
					if (payload!=null) {
						JSONObject payloadObj=new JSONObject(payload);

						result.setCode(payloadObj.getInt("code"));
						result.setData(payloadObj.getString("data"));
						// The value is unused, but a payload without "message" throws here and
						// ends as 1002.
						payloadObj.getString("message");

					}else {
						result.setCode(10006);
					}
					
				}else {
					// On a signature mismatch the code defaults to 1001 unless the payload is
					// plain JSON with a code, e.g. {"code":5} gives 5.
					int code=1001;
					try {
					 JSONObject jo=new JSONObject(payloadTmp);
					 code=jo.getInt("code");
					}catch (Exception e) {}
					result.setCode(code);
					
				}
			} catch (Exception e) {
				result.setCode(1002);
			}
		}else {
			result.setCode(statusCode);
		}
		
		return result;
	}

	/**
	 * Local failures reach the callback at once and stop the send; otherwise the result arrives
	 * only if the service calls the receiver.
	 */
	private void sendRequestData(ReqData reqData) {
		CallResult result = new CallResult();
		
		//1. 组装要发的请求，此步骤包括了encode encrypt 以及sign等步骤
		String postData = buildRequestBody(reqData);
		if (postData == null) {
			result.setCode(1003);
			callback.onResult(result);
			return;
		}
		
		//2. 发送请求
		if (requestService==null) {
			result.setCode(1004);
			callback.onResult(result);
			return;
		}
		requestService.sendRequest(client.getRequestUrl(), postData, responseReceiver);
		
	}

	/**
	 * Returns null on any exception or on an empty signature, which the caller reports as 1003.
	 */
	private String buildRequestBody(ReqData reqData) {
		String postData = null;

		try {
			//组装数据，encode encrypt sign等步骤
			JSONObject joData = JsonSerializer.serialize(reqData);
			String payloadTmp = JsonEncoder.encode(joData);

			ServiceData serviceData = new ServiceData();
			serviceData.setApp(appKey);
			serviceData.setVersion("1.4.2");
			serviceData.setService("com.taobao.tdp");
			serviceData.setOs("android");
			serviceData.setTimestamp(System.currentTimeMillis());

			//加密payload
			String payload=CryptoUtils.encrypt(payloadTmp, appKey, secret, context);
			serviceData.setPayload(payload);

			//签名数据
			StringBuilder signStr = new StringBuilder();
			// Unlike the reply check, the signed text here includes os between app and payload.
			signStr.append(serviceData.getService());
			signStr.append(serviceData.getVersion());
			signStr.append(serviceData.getApp());
			signStr.append(serviceData.getOs());
			signStr.append(payload);
			signStr.append(serviceData.getTimestamp());
			String signature = CryptoUtils.sign(signStr.toString(), appKey, secret, context);
			
			// A null or empty signature discards the payload, so postData stays null.
			if (signature == null || signature.length() == 0) {
				payload = null;
			} else {
				serviceData.setSignature(signature);
				// The whole ServiceData, signature included, is serialized and encoded again to
				// become the single value of parameter "c".
				payload = JsonEncoder.encode(JsonSerializer.serialize(serviceData));
			}

			if (payload != null) {
				Map<String, String> dataToSend = new HashMap<String, String>();
				dataToSend.put("c", payload);
				postData = SecurityAdapter.buildUrl(client.getBaseUrl(), dataToSend);
			}
		} catch (Exception e) {
		}

		return postData;

	}
	

	
	/**
	 * 提交行为数据
	 */
	public final void submitAction(String action, String data) {
		// Exceptions from building ReqData or sending become a 1002 result; buildRequestBody
		// already swallows its own.
		try {
			ReqData reqData = new ReqData();
			reqData.setAction(action);
			reqData.setData(data);

			sendRequestData(reqData);

		} catch (Exception e) {
			CallResult result = new CallResult();
			result.setCode(1002);
			callback.onResult(result);
		}

		
	}
	
	/**
	 * 提交行为数据
	 */
	public final void submitActionJson(String action, JSONObject data) {
		try {
			ReqData reqData = new ReqData();
			reqData.setAction(action);
			// A null data object throws here and is reported as 1002.
			reqData.setData(data.toString());

			sendRequestData(reqData);

		} catch (Exception e) {
			CallResult result = new CallResult();
			result.setCode(1002);
			callback.onResult(result);
		}

	}

}
