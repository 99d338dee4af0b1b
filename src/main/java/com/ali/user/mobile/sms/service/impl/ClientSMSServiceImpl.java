/*
 * Builds SMS gateway requests and sends them through mRpcInterface, the RPC interface supplied by
 * BaseBizService, returning the gateway response unchanged. Both requests carry the app key from
 * the data provider. A send request adds the token, mobile and type. A verify request adds the
 * entered code and the apdid held by AppInfo.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;

public class ClientSMSServiceImpl  extends BaseBizService<SmsService> implements ClientSMSService{

	@Override
	public SmsGwRes sendSms(String token, String mobile, String type) {
		SendSmsGwReq request = new SendSmsGwReq();
        request.appKey = DataProviderFactory.getDataProvider().getAppkey();
        request.mobile = mobile;
        request.type = type;
        request.token = token;
        // RpcException is not caught here, so it reaches the caller, which handles it in
        // SMSBizActivity.
        return mRpcInterface.sendSms(request);
	}

	@Override
	public SmsGwRes verifySms(String mobile, String ackCode) {
		VerifySmsGwReq request = new VerifySmsGwReq();
        request.appKey = DataProviderFactory.getDataProvider().getAppkey();
        request.ackCode = ackCode;
        request.apdid = AppInfo.getInstance().getApdid();
        request.mobile = mobile;
        return mRpcInterface.verifySms(request);
	}

}
