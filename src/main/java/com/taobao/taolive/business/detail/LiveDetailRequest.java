/*
 * Carries liveId, creatorId and an optional type for the live-detail call. The endpoint name,
 * version and the NEED_ECODE and NEED_SESSION flags are preset, and getters and setters expose
 * them.
 */
package com.taobao.taolive.business.detail;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveDetailRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.guide.video.liveDetail";
    public String creatorId;
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String liveId;
    /**
     * LiveDetailBusiness leaves type unset, so it stays null unless a caller assigns it.
     */
    public String type;
    private String VERSION = "1.0";

    /**
     * The accessors let a caller read or override the preset name, version and flags on one
     * request instance; every new instance starts from the defaults.
     */
    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }
}
