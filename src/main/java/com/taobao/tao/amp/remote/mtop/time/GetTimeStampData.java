/*
 * Serializable MTOP data object that holds a single string field, t, read and written through a
 * plain getter and setter.
 */
package com.taobao.tao.amp.remote.mtop.time;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetTimeStampData implements Serializable,IMTOPDataObject {
    private static final long serialVersionUID = 1L;
	public String getT() {
		return t;
	}
	public void setT(String t) {
		this.t = t;
	}
	private String t;
}
