/*
 * Request object for the logout MTOP API, version 2.1. Unlike the loginByKey request, it sets
 * NEED_SESSION to true, marking the call as tied to the current session. Its only payload field is
 * umidToken, which LogoutBusiness fills from AppInfo before sending.
 */
package com.taobao.login4android.biz.logout.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLogoutRequest implements IMTOPDataObject {

  private String API_NAME = "com.taobao.mtop.login.logout";
  private String VERSION = "2.1";
  private boolean NEED_ECODE = false;
  private boolean NEED_SESSION = true;
  /**
   * Null until setUmidToken is called. If it is never set, null is sent.
   */
  private String umidToken = null;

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
  public String getUmidToken() {
    return umidToken;
  }

  /**
   * LogoutBusiness passes AppInfo's umid here just before sending.
   */
  public void setUmidToken(String umidToken) {
    this.umidToken = umidToken;
  }


}
