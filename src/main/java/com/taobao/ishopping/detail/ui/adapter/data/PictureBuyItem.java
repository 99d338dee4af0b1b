/*
 * Pairs a DetailVO with an spm string, both fixed by the constructor with no setters, and always
 * sorts at DETAIL_PICTURE_BUY (0).
 */
package com.taobao.ishopping.detail.ui.adapter.data;

import com.taobao.ishopping.detail.mtop.model.DetailVO;

public class PictureBuyItem implements BaseItem {

	private DetailVO detailVO;
	private String spm;
	
	public PictureBuyItem(String spm, DetailVO detailVO) {
		this.spm = spm;
		this.detailVO = detailVO;
	}

	public DetailVO getDetailVO() {
		return detailVO;
	}
	
	public String getSpm() {
		return spm;
	}

	@Override
	public int getSortIndex() {
		return BaseIndex.DETAIL_PICTURE_BUY;
	}
	

}
