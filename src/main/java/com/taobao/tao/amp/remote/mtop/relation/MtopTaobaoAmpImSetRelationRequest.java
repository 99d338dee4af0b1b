/*
 * Holds the request for the mtop.amp.ampService.setRelation call. It carries the API name, the
 * version "1.0", and ecode and session flags that both default to true, plus two arguments: a map
 * typed as Object and a long target. Each value is read and written only through its getter and
 * setter, so a caller can change even the API name before the request is sent.
 */
package com.taobao.tao.amp.remote.mtop.relation;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop Request for mtop.amp.ampService.setRelation.
 * 
 * 
 */
public class MtopTaobaoAmpImSetRelationRequest implements IMTOPDataObject{
	private String API_NAME= "mtop.amp.ampService.setRelation";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Declared as Object, so this class places no limit on what the map argument holds.
	 */
	private Object map;
	/**
	 * Starts at 0L; as a primitive long it can never be null, so an unset target is sent as zero.
	 */
	private long target = 0L;
	
	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		this.API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		this.VERSION = vERSION;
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

	public Object getMap() {
	    return map;
	}

	public void setMap(Object map) {
	    this.map = map;
	}

    /**
     * @return the target
     */
    public long getTarget() {
        return target;
    }

    /**
     * @param target the target to set
     */
    public void setTarget(long target) {
        this.target = target;
    }

}
