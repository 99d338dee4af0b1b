/*
 * Holds a custom module's background image, jump target and size, all read from a nested "data"
 * object inside the component data rather than from its top level.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class CustomModuleModel extends DescViewModel {

	public String bgUrl;

	public String jumpUrl;

	public int width;
	public int height;

	public CustomModuleModel(ComponentModel mModel) {
		super(mModel);
	}

	@Override
	public void onViewModelCreate(JSONObject data) {
		JSONObject jdata = data.getJSONObject("data");
		// Without the nested object every field keeps its default: null strings and zero width and
		// height.
		if (jdata != null) {
			bgUrl = jdata.getString("bgUrl");
			jumpUrl = jdata.getString("jumpUrl");
			width = jdata.getIntValue("width");
			height = jdata.getIntValue("height");
		}
	}

	@Override
	public int getViewModelType() {
		return ViewModelType.T_CUSTOM_MODULE;
	}

	@Override
	public boolean isInValid() {
		return false;
	}
}
