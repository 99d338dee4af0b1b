/*
 * Holds the columns every AMP row shares, and records for some of them whether their setter was
 * called, so a caller can tell set values from defaults. Identity rests on owner and ownerId
 * alone; subclasses add their own keys to equals and hashCode on top of this.
 */
package com.taobao.tao.amp.db.model;

import java.io.Serializable;

/**
 * Columns shared by the AMP tables: row id, owner, times and the two spare columns.
 */
public class BaseModel implements Serializable {
	protected static final long serialVersionUID = 1L;

	protected long id;
	protected String owner;
	protected String ownerId;
	protected long createTime;
	protected long modifyTime;
	protected long serverVersion;
	protected String col1;
	protected String col2;

	/**
	 * Each flag turns true in its setter and nothing in this class turns it back. Assigning the
	 * protected field directly, as subclasses may, skips the flag.
	 */
	private boolean modifyTimeChange;
	private boolean serverVersionChange;
	private boolean extChange;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
		modifyTimeChange = true;
	}

	public boolean isModifyTimeChange() {
		return modifyTimeChange;
	}

	public long getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(long serverVersion) {
		this.serverVersion = serverVersion;
		serverVersionChange = true;
	}

	public boolean isServerVersionChange() {
		return serverVersionChange;
	}

	public String getCol1() {
		return col1;
	}

	/**
	 * Only col1 feeds extChange; setCol2 raises no flag.
	 */
	public void setCol1(String col1) {
		this.col1 = col1;
		extChange = true;
	}

	public boolean isExtChange() {
		return extChange;
	}

	public String getCol2() {
		return col2;
	}

	public void setCol2(String col2) {
		this.col2 = col2;
	}

	/**
	 * With owner and ownerId both null the result is 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((owner == null) ? 0 : owner.hashCode());
		result = prime * result + ((ownerId == null) ? 0 : ownerId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// getClass rather than instanceof means an object never equals an object of another class,
		// even when the owner fields match.
		if (obj == null || getClass() != obj.getClass())
			return false;
		BaseModel other = (BaseModel) obj;
		return (owner == null ? other.owner == null : owner.equals(other.owner))
				&& (ownerId == null ? other.ownerId == null : ownerId.equals(other.ownerId));
	}
}
