/*
 * Holds the parameters of one banner-info mtop request: the API name, version and two flags start
 * with fixed values, while sourceType and url start as null for the caller to set.
 */
package com.taobao.share.common.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopRedbullGetbannerinfoRequest implements IMTOPDataObject{

	/**
	 * These four are instance fields with setters, not constants, so each request object can
	 * change its own API name, version or flags without affecting any other.
	 */
	private String API_NAME = "com.taobao.mtop.redbull.getbannerinfo";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;	
	
	private String sourceType = null;
	
	private String url = null;
	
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

	public String getSourceType() {
        return sourceType;
	}

	public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
	}

	public String getUrl() {
        return url;
	}

	public void setUrl(String url) {
        this.url = url;
	}
	
}
