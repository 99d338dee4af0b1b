/*
 * Request data object for the updateToRead MTOP API. It carries the API name, the version, flags
 * for encoding and session, a user id and a ccode. Every field has a public getter and setter, so
 * the defaults set here hold only until a caller overwrites them.
 */
package com.taobao.tao.amp.remote.mtop.updatetoread;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImUpdateToReadRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.amp.im.updateToRead";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;
    
    private boolean NEED_SESSION = true;
    
    /**
     * uid starts at 0 and ccode at null. Nothing here validates them, so callers must set both
     * before the request is used.
     */
    private long uid = 0;
    
    private String ccode = null;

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

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode= ccode;
	}
    
    
}
