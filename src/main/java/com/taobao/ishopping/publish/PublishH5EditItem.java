/*
 * Serializable wrapper that holds a list of PublishEditItem entries in its data field, with plain
 * accessors.
 */
package com.taobao.ishopping.publish;

import java.io.Serializable;
import java.util.List;

public class PublishH5EditItem implements Serializable{
	List<PublishEditItem> data;

	public List<PublishEditItem> getData() {
		return data;
	}

	public void setData(List<PublishEditItem> data) {
		this.data = data;
	}
}
