package com.taobao.taolive.business.common;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An entry of the live list. dataType picks its view: 1000 a banner, 1001 a video, 1002 a group.
 */
public class TypedObject implements Serializable, IMTOPDataObject {
    private static final long serialVersionUID = 1L;

    public int dataType;
}
