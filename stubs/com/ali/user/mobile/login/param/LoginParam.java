// Stand-in for the account SDK: the parameters of a login RPC.
package com.ali.user.mobile.login.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginParam implements Serializable {
    public String loginAccount;
    public String loginPwd;
    public String loginType;
    public String checkCode;
    public String checkCodeId;
    public String scene;
    public String token;
    public String alipayEnvJson;
    public String taobaoEnvJson;
    public Map<String, String> externParams = new HashMap<String, String>();
}
