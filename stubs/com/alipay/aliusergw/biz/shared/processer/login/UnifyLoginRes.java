// Stand-in for the account gateway's result types: the answer of the unified login RPC.
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;
import java.util.Map;

public class UnifyLoginRes implements Serializable {
    public String code;
    public String msg;
    public String actionType;
    public String h5Url;
    public String tbLoginId;
    public String alipayLoginId;
    public String taobaoNick;
    public String headImg;
    public String checkCodeId;
    public String checkCodeUrl;
    public String scene;
    public String token;
    public String ssoToken;
    public Map<String, String> extMap;
    /** The session that a successful sign-in opens. */
    public String userId;
    public String sid;
    public String ecode;
    public String autoLoginToken;
}
