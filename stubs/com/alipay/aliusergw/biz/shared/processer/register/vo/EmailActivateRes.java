// Stand-in for the account gateway's result types: the answer of the e-mail activation check.
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;

public class EmailActivateRes implements Serializable {
    public int resultStatus;
    public String memo;
    public String email;
    public String token;
}
