// Stand-in for the account gateway's request types: send an SMS code.
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class SendSmsGwReq implements Serializable {
    public String appKey;
    public String mobile;
    public String type;
    public String token;
}
