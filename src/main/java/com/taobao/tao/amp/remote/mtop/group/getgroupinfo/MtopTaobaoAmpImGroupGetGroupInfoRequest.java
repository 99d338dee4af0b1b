/*
 * Request payload for the single-group lookup. It holds one group identifier, ccode, with the call
 * name "mtop.taobao.amp.im.group.getGroupInfo", version "1.0", and ecode and session flags that
 * are both true by default. Every field belongs to the instance and has a plain getter and setter,
 * so changing one request leaves other instances at the defaults.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 根据ccode获取群信息
 * 
 * @ClassName: MtopTaobaoAmpImGroupGetGroupInfoRequest
 */
public class MtopTaobaoAmpImGroupGetGroupInfoRequest implements IMTOPDataObject {


    /**
     * Leaves every field at its declared default; ccode stays null until setCcode is called.
     */
    public MtopTaobaoAmpImGroupGetGroupInfoRequest() {
        super();
    }

    /**
     * API名称
     */
    private String API_NAME = "mtop.taobao.amp.im.group.getGroupInfo";

    /**
     * API版本号
     */
    private String VERSION = "1.0";

    /**
     * 是否需要ECODE
     */
    private boolean NEED_ECODE = true;

    /**
     * 是否需要SESSION
     */
    private boolean NEED_SESSION = true;

    public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	
    /** 群组系统ID */
    private String ccode = null;

    /**
     * Returns null if setCcode was never called.
     */
    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }


   
}
