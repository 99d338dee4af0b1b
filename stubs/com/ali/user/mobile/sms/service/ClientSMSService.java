// Stand-in for the account SDK: sends and checks SMS codes.
package com.ali.user.mobile.sms.service;

import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;

public interface ClientSMSService {
    SmsGwRes sendSms(String token, String mobile, String type);

    SmsGwRes verifySms(String mobile, String ackCode);
}
