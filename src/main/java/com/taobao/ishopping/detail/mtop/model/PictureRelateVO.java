/*
 * Serializable wrapper around a single list of MTCategoryVO results, which is null until setResult
 * is called.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 基于图片的分类导购
 */
public class PictureRelateVO implements Serializable{
	List<MTCategoryVO> result;

	public List<MTCategoryVO> getResult() {
		return result;
	}
	public void setResult(List<MTCategoryVO> result) {
		// Stores the caller's list itself, not a copy.
		this.result = result;
	}
	@Override
	public String toString() {
		return "PictureRelateVO{" +
				"result=" + result +
				'}';
	}
}
