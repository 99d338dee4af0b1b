/*
 * Describes one street entry: its id, name, cover, shopper and item counts, an optional Banner,
 * and the strings pvid, scm and algoType, all behind plain getters and setters. A type field,
 * compared with TYPE_COMMON or TYPE_BANNER, separates ordinary entries from banner entries. The
 * class holds no logic and checks no values.
 */
package com.taobao.ishopping.main.mtop.pojo;

import java.io.Serializable;

public class Street implements Serializable {
    /**
     * Codes for the type field. Because an int field defaults to 0, an entry whose type is never
     * set counts as TYPE_COMMON.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_BANNER = 1;

	private long streetId;
    private String pvid;
    private String scm;
	private String streetName;
	private String streetCover;
	/**
	 * Both counts are long and read as 0 until set.
	 */
	private long shoppingPeopleCount;
	private long streetItemCount;
	private Banner banner;
	private String algoType;
    /**
     * Read through getType and matched against TYPE_COMMON or TYPE_BANNER; other values are not
     * rejected.
     */
    private int type;

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public long getShoppingPeopleCount() {
		return shoppingPeopleCount;
	}

	public void setShoppingPeopleCount(long shoppingPeopleCount) {
		this.shoppingPeopleCount = shoppingPeopleCount;
	}

	public String getStreetCover() {
		return streetCover;
	}

	public void setStreetCover(String streetCover) {
		this.streetCover = streetCover;
	}

	public long getStreetId() {
		return streetId;
	}

	public void setStreetId(long streetId) {
		this.streetId = streetId;
	}

	public long getStreetItemCount() {
		return streetItemCount;
	}

	public void setStreetItemCount(long streetItemCount) {
		this.streetItemCount = streetItemCount;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public Banner getBanner() {
		return banner;
	}

	public void setBanner(Banner banner) {
		this.banner = banner;
	}

	public String getAlgoType() {
		return algoType;
	}

	public void setAlgoType(String algoType) {
		this.algoType = algoType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
