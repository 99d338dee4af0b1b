/*
 * Request object for the loginByKey MTOP API. API_NAME and VERSION name the endpoint and its
 * version 2.0. NEED_ECODE and NEED_SESSION are both false, so this call is not marked as needing a
 * session. The remaining fields carry the key, its type and optional device data.
 * LoginByKeyBusiness sets only key, type, needCookie and needSSOToken, so deviceKey, apdid,
 * umidToken and userId keep their null or 0 defaults unless another caller sets them.
 */
package com.taobao.login4android.biz.loginByKey.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLoginByKeyRequest implements IMTOPDataObject {

  /**
   * Changing this or VERSION through the setters points the request at a different API or API
   * version.
   */
  private String API_NAME = "com.taobao.mtop.login.loginByKey";
  private String VERSION = "2.0";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = false;
  /**
   * Both flags start false. LoginByKeyBusiness switches them on to request a cookie and an SSO
   * token.
   */
  private boolean needCookie = false;
  private String deviceKey = null;
  private boolean needSSOToken = false;
  private String apdid = null;
  private String umidToken = null;
  /**
   * 0 is the default when no user id is supplied.
   */
  private long userId = 0;
  /**
   * Stored as long, although LoginByKeyBusiness passes an int. For example, type 3 is widened to
   * 3L.
   */
  private long type = 0;
  /**
   * Stays null until setKey is called. An unset key is sent as null.
   */
  private String key = null;

  public String getAPI_NAME() {
    return API_NAME;
  }

  public void setAPI_NAME(String API_NAME) {
    this.API_NAME = API_NAME;
  }

  public String getVERSION() {
    return VERSION;
  }

  public void setVERSION(String VERSION) {
    this.VERSION = VERSION;
  }

  public boolean isNEED_ECODE() {
    return NEED_ECODE;
  }

  public void setNEED_ECODE(boolean NEED_ECODE) {
    this.NEED_ECODE = NEED_ECODE;
  }

  public boolean isNEED_SESSION() {
    return NEED_SESSION;
  }

  public void setNEED_SESSION(boolean NEED_SESSION) {
    this.NEED_SESSION = NEED_SESSION;
  }
  public boolean isNeedCookie() {
    return needCookie;
  }

  public void setNeedCookie(boolean needCookie) {
    this.needCookie = needCookie;
  }
  public String getDeviceKey() {
    return deviceKey;
  }

  public void setDeviceKey(String deviceKey) {
    this.deviceKey = deviceKey;
  }
  public boolean isNeedSSOToken() {
    return needSSOToken;
  }

  public void setNeedSSOToken(boolean needSSOToken) {
    this.needSSOToken = needSSOToken;
  }
  public String getApdid() {
    return apdid;
  }

  public void setApdid(String apdid) {
    this.apdid = apdid;
  }
  public String getUmidToken() {
    return umidToken;
  }

  public void setUmidToken(String umidToken) {
    this.umidToken = umidToken;
  }
  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }
  public long getType() {
    return type;
  }

  public void setType(long type) {
    this.type = type;
  }
  public String getKey() {
    return key;
  }

  /**
   * LoginByKeyBusiness calls this with the caller's key unchanged.
   */
  public void setKey(String key) {
    this.key = key;
  }


}
