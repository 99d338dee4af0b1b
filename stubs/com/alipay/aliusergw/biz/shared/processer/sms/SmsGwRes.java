// Stand-in for the account gateway's result types: the answer of the SMS RPCs.
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class SmsGwRes implements Serializable {
    public boolean success;
    public String code;
    public String message;
}
