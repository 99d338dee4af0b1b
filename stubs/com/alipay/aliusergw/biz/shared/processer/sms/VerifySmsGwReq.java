// Stand-in for the account gateway's request types: verify an SMS code.
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class VerifySmsGwReq implements Serializable {
    public String appKey;
    public String mobile;
    public String ackCode;
    public String apdid;
}
