/*
 * Batch send payload holding a list of single-send result objects. The list is stored and returned
 * as given, and it stays null if never set.
 */
package com.taobao.tao.amp.remote.mtop.ampbatchsend;

import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendResponseData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSendBatchResponseData implements IMTOPDataObject{
	private List<MtopTaobaoAmpImSendResponseData> result;

	public List<MtopTaobaoAmpImSendResponseData> getResult() {
		return result;
	}

	public void setResult(List<MtopTaobaoAmpImSendResponseData> result) {
		this.result = result;
	}

}
