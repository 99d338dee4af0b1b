/*
 * Payload of the batch-lookup response, holding a GroupInfo list under the name result. It has the
 * same shape as the group-list payload but is a separate type.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist;

import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData implements IMTOPDataObject {
	public MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData(){
		super();
	}
	
	/**
	 * Null until setResult is called.
	 */
	private List<GroupInfo> result;

	public List<GroupInfo> getResult() {
		return result;
	}

	public void setResult(List<GroupInfo> result) {
		this.result = result;
	}

}
