// Stand-in for the account gateway (the server behind the account SDK's RPCs): local
// implementations of its RPC interfaces. SMS codes are made here and kept in memory.
package com.ali.user.mobile.base.service;

import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountGateway {
    private static final Map<String, String> sSmsCodes = new ConcurrentHashMap<String, String>();
    private static final SecureRandom sRandom = new SecureRandom();

    private static final SmsService SMS = new SmsService() {
        @Override
        public SmsGwRes sendSms(SendSmsGwReq request) {
            SmsGwRes res = new SmsGwRes();
            if (request.mobile == null || !request.mobile.matches("\\+?\\d{5,20}")) {
                res.code = "MOBILE_INVALID";
                res.message = "mobile number invalid";
                return res;
            }
            sSmsCodes.put(request.mobile, String.format("%06d", sRandom.nextInt(1000000)));
            res.success = true;
            res.code = "SUCCESS";
            return res;
        }

        @Override
        public SmsGwRes verifySms(VerifySmsGwReq request) {
            SmsGwRes res = new SmsGwRes();
            String expected = request.mobile == null ? null : sSmsCodes.get(request.mobile);
            res.success = expected != null && expected.equals(request.ackCode);
            res.code = res.success ? "SUCCESS" : "CHECKCODE_ERROR";
            if (res.success) {
                sSmsCodes.remove(request.mobile);
            }
            return res;
        }
    };

    /** The code last sent to a mobile number (what the user would read in the SMS). */
    public static String lastSmsCode(String mobile) {
        return sSmsCodes.get(mobile);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        if (type == SmsService.class) {
            return (T) SMS;
        }
        throw new IllegalArgumentException("no account RPC " + type);
    }
}
