/*
 * Wraps the result list of the batch user info reply. Each entry reuses
 * MtopCybertronFollowAccountByNickResponseData from the accountinfo package, so any change to that
 * class also changes the shape of these entries.
 */
package com.taobao.tao.amp.remote.mtop.getbatchuserinfo;

import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData implements IMTOPDataObject {
	private List<MtopCybertronFollowAccountByNickResponseData> result;

	public List<MtopCybertronFollowAccountByNickResponseData> getResult() {
		return result;
	}

	public void setResult(List<MtopCybertronFollowAccountByNickResponseData> result) {
		this.result = result;
	}

}
