/*
 * A serializable wrapper for a list of MTGroupInfoVO entries; the list is stored as given and may
 * be null.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 群推荐
 */
public class GroupRecommendVO implements Serializable {

	private List<MTGroupInfoVO> result;

	public List<MTGroupInfoVO> getResult() {
		return result;
	}

	public void setResult(List<MTGroupInfoVO> result) {
		this.result = result;
	}
}
