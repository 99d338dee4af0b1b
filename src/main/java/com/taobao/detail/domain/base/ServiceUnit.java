/*
 * Serializable holder for a service entry with three boolean flags, a price kept as text, a
 * service id and a separate id for telling duplicate entries apart. Both clone and
 * cloneServiceUnit yield a field-for-field copy.
 */
package com.taobao.detail.domain.base;

import java.io.Serializable;

public class ServiceUnit implements Serializable, Cloneable {
	private boolean selected;
	private boolean free;
	private boolean multi;
	private String price;
	private long serId;
	/**
	 * 唯一ID 用于区分重复的服务
     * 大家都是0，说明有问题
	 */
	private long uniqId = 0;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.cloneServiceUnit();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public long getSerId() {
		return serId;
	}

	public void setSerId(long serId) {
		this.serId = serId;
	}

	public long getUniqId() { return uniqId; }

	public void setUniqId(long uniqId) { this.uniqId = uniqId; }

	/**
	 * Shallow copy via Object.clone. Every field is a primitive or an immutable String, so the
	 * copy shares no mutable state with this object.
	 */
	public ServiceUnit cloneServiceUnit() {
		ServiceUnit clone = null;
		try {
			Object p = super.clone();
			if (p instanceof ServiceUnit) {
				clone = (ServiceUnit) p;
			}
		} catch (CloneNotSupportedException e) {
			// 无法克隆时返回 null
		}
		return clone;
	}
}
