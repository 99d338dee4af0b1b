/*
 * Wraps one serializable boolean flag; a new instance reports false until setResult is called.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

/**
 * 关注群的结果
 */
public class AttentionResult implements Serializable {

	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
