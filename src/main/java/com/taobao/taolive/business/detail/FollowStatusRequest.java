/*
 * Carries the idol and fan ids for the follow-status call; the endpoint name, version and both
 * flags are fixed private values.
 */
package com.taobao.taolive.business.detail;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FollowStatusRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.phenix.user.follow.init";
    public long fan;
    public long idol;
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String VERSION = "1.0";
}
