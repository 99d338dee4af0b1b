/*
 * A serializable wrapper for a list of MTSourceVO entries; the list is stored as given and may be
 * null.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 单品推荐
 */
public class ItemRelateVO implements Serializable {

	private List<MTSourceVO> result;

	public List<MTSourceVO> getResult() {
		return result;
	}

	public void setResult(List<MTSourceVO> result) {
		this.result = result;
	}
}
